/*
 * Defines the command codes, as decimal strings, that name which business interface a request
 * targets. Because they are String constants, they must be compared with equals rather than ==.
 * Values are not unique, so a code alone does not always map back to one constant.
 */
package com.iflytek.viafly.blc;

/**
 * 业务ID
 */
public class BusinessRequestCode {


    /**
     * Uses "9999", which lies outside the numeric ranges used by the other codes in this class.
     */
    public static final String URL = "9999";//通用接口
    //WeatherQuery
    public static final String WEATHER_QUERY = "1002";//天气查询
    /**
     * Shares "1001" with MAIN_LIST, so a switch or map keyed on the code cannot tell the yicha
     * request apart from the home-page request.
     */
    public static final String URL_Yicha = "1001";//yicha
    /**
     * 通用接口
     */
    public static final String VIDEO_QUERY = "1010";//影视视频查询

    /**
     * 首页
     */
    public static final String MAIN_LIST = "1001";// 首页接口

    /**
     * The telephone fee and credit codes use "1003" and "1004", one step apart like most of the
     * 1xxx group.
     */
    public static final String TELEPHONE_FEE = "1003";

    public static final String TELEPHONE_CREDIT = "1004";

    /**
     * 通用接口
     */
    public static final String DATA_TRANSFER = "1005";// 数据透传接口

    /**
     * 通用接口
     */
    public static final String HOT_PICTURE_GET = "1006";// 热门壁纸信息获取接口

    /**
     * 通用接口
     */
    public static final String NOVEL_RECENT_READ = "1007";// 最近阅读内容接口

    /**
     * 通用接口
     */
    public static final String NOVEL_RECOMMEND = "1008";// 小说推荐接口

    /**
     * 通用接口
     */
    public static final String NEWS_QUERY_CLIENT = "1009";//热门新闻lingxi

    /**
     * 电子地图URL接口
     */
    public static final String URL_LOC_SEARCH = "2001";//地点搜索

    /**
     * URL 网络接口
     */
    public static final String URL_cmcc = "1002";

    /**
     * 邮件提醒规则配置
     */
    public static final String CMCC_MAIL_REMIND_CONFIG = "3001";// 邮件提醒规则配置接口

    /**
     * 葡萄邮箱链接信息
     */
    public static final String CMCC_MAIL_LINK = "3002";// 葡萄邮箱链接信息

    /**
     * 搜索描述信息获取接口
     */
    public static final String URL_CMCC_SEARCH = "4001";

    /**
     * 新闻详情查询接口
     */
    public static final String NEWS_QUERY_DETAIL = "4008";

    /**
     * Shares "5001" with VIDEO_NOWPLAYING, so code-based dispatch sees the same value for app
     * search and now-playing queries; URL_cmcc likewise reuses "1002" from WEATHER_QUERY.
     */
    public static final String URL_SEARCH_APP_SEARCH = "5001";

    /**
     * 正在上映接口
     */
    public static final String VIDEO_NOWPLAYING = "5001";

    /**
     * 即将上映接口
     */
    public static final String VIDEO_COMING = "5002";

    /**
     * 附近影院信息查找接口
     */
    public static final String CINEMAS_NEAR = "5003";
    /**
     * more 接口--发送请求用的
     */
    public static final String QUERY_FLIGHT_MORE = "6002";//机票
    /**
     * The "more" codes for flights, trains and hotels go up in steps of two: 6002, 6004 and 6006.
     */
    public static final String QUERY_TRAIN_MORE = "6004";//火车票
    public static final String QUERY_HOTEL_MORE = "6006";//酒店


    /**
     * 股票价格上下文使用的getRequestCmd();
     */
    public static final String STOCK_CHANNEL_URL_GET = "7001"; //股票价格上下文

    /**
     * 图片查询类别上下文使用的getRequestCmd()
     */
    public static final String PICTURE_CATEGORY_GET = "7002"; //图片查询类别

    /**
     * 翻译查询使用的getRequestCmd()
     */
    public static final String TRANSLATE_QUERY_YOUDAO = "7003";//翻译查询


    /**
     * 音乐推荐上下文使用的getRequestCmd()
     */
    public static final String MUSIC_RECOMMEND_GET="8001";//音乐推荐

    /**
     * 音乐搜索上下文使用的getRequestCmd()
     */
    public static final String MUSIC_SEARCH_GET="8002";  //音乐搜索

    /**
     * 影视查询更多使用的getRequestCmd()
     */
    public static final String VIDEO_QUERY_MORE="8003";  //影视查询更多
}
