/*
 * Holds the focus keys used to look up log codes; every field of an interface is implicitly
 * public, static and final. Some values join several keys with SPLIT_AND, and
 * WebAppLogConstant.getCpaCode keeps only the part before the first "|". So trip resolves exactly
 * as train does, to LX_100012.
 */
package com.iflytek.viafly.log;

/**
 * 日志类型分类常量
 */
interface FocusType {
    final String SPLIT_AND = "|"; // 连接词
    final String trip = "train|flight|hotel"; // 火车票、机票、旅馆
    final String videoandcinemas = "video|cinemas"; // 影视
    final String contactandmessage = "contacts|message"; // 联系人、短信
    final String website = "website";
    final String websiteandother = "website|other";
    final String telephone = "telephone";
    /**
     * Besides its own entry, this value is also joined with sms to form the key "messagesms" in
     * WebAppLogConstant.
     */
    final String message = "message";
    final String contacts = "contacts";
    final String schedule = "schedule";
    final String app = "app";
    final String localSearch = "local_search";
    final String websearch = "websearch";
    final String music = "music";
    final String wake = "wake";
    final String translation = "translation";
    final String weather = "weather";
    final String record = "record";
    final String dialog = "dialog";
    final String error = "error";
    final String lbs = "lbs";
    final String humming = "humming";
    final String sms = "sms";
    final String all = "all";
    final String main = "main";
    final String restaurant = "restaurant";
    final String lottery = "lottery";
    final String driver_point = "driver_point";
    final String motor_violation = "motor_violation";
    final String data_transfer = "data_transfer";
    final String telephone_fee = "telephone_fee";
    final String telephone_credits = "telephone_credits";
    final String video = "video";
    final String cinemas = "cinemas";
    final String train = "train";
    final String flight = "flight";
    final String hotel = "hotel";
    final String other = "other";
    final String stock = "stock";
    final String news = "news";
    final String v_cinema = "v_cinema";
    /**
     * Resolves through its first key only, telephone_fee, to LX_100016.
     */
    final String cm_business = "telephone_fee|telephone_credits|data_transfer";
    final String package_margin = "package_margin";
    final String map = "map";
    final String email = "email";
    final String picture = "picture";
    final String novel = "novel";
    /**
     * The field name and value differ here: the lookup key is "microblog", and WebAppLogConstant
     * also builds "microblogsms" from it.
     */
    final String weibo = "microblog";
    final String evaluate = "evaluate";
}
