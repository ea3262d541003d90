/*
 * Holds one entry's target URL and size, link mode, login and SSO settings, banner and title,
 * share flag, linked app, content id, layout position values and name. All are public fields set
 * at once by an eighteen-argument constructor.
 */
package com.calnolor.wirelesscityahyd.bean;

public class HomeBottomBean {

    public String url;//url：跳转地址
    public int  urlWidth;
    public int  urlHight;
    public int  linkMode;//0 自定义链接  1 内部链接（需要跳转到进入首页所对应的位置）  2 外部链接(需要自动登陆)
    public String links;
    public String isSSOLogin;//是否是单点登录web 不需要拼凑参数直接调转
    /**
     * Unlike linkMode, this login flag is a String, so its 0 and 1 codes are text values rather
     * than numbers.
     */
    public String isNeedLogin;//0 表示不需要登录,uac登录 ， 1表示需要底层来登录 SSO(单点登录)
    public String SSOLoginUrl;
    public String ssoId;
    public String bannerUrl;
    public String webTitle;
    public String isShare;
    public String linkApp;
    public String contId;
    public int appPositionNOLine;//固定
    public int appPositionNOLineSort;
    public int appPositionMode;
    public String name;//内容名称

    /**
     * Copies each argument into the field of the same name without checks. The int and String
     * parameters are positional, so urlWidth and urlHight, for example, can be swapped without a
     * compile error.
     */
    public HomeBottomBean(
    String url,//url：跳转地址
    int  urlWidth,
    int  urlHight,
    int  linkMode,//0 自定义链接  1 内部链接（需要跳转到进入首页所对应的位置）  2 外部链接(需要自动登陆)
    String links,
    String isSSOLogin,//是否是单点登录web 不需要拼凑参数直接调转
    String isNeedLogin,//0 表示不需要登录,uac登录 ， 1表示需要底层来登录 SSO(单点登录)
    String SSOLoginUrl,
    String ssoId,
    String bannerUrl,
    String webTitle,
    String isShare,
    String linkApp,
    String contId,
    int appPositionNOLine,//固定
    int appPositionNOLineSort,
    int appPositionMode,
    String name
    ) {
        this.url = url;
        this.urlWidth = urlWidth;
        this.urlHight = urlHight;
        this.linkMode=linkMode;//0 自定义链接  1 内部链接（需要跳转到进入首页所对应的位置）  2 外部链接(需要自动登陆)
        this.links=links;
        this.isSSOLogin=isSSOLogin;
        this.isNeedLogin=isNeedLogin;//0 表示不需要登录,uac登录 ， 1表示需要底层来登录 SSO(单点登录)
        this.SSOLoginUrl=SSOLoginUrl;
        this.ssoId=ssoId;
        this.bannerUrl=bannerUrl;
        this.webTitle=webTitle;
        this.isShare=isShare;
        this.linkApp=linkApp;
        this.contId=contId;
        this.appPositionNOLine=appPositionNOLine;
        this.appPositionNOLineSort=appPositionNOLineSort;
        this.appPositionMode=appPositionMode;
        this.name=name;
    }





}
