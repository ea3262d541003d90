/*
 * Lists the fixed key strings used to build and read request messages. Interface fields are
 * implicitly public static final.
 */
package com.iflytek.viafly.blc;

public interface BusinessTag {
    String code = "code";
    String name = "name";
    String id = "id";
    String base = "base";
    String appid = "appid";
    String appkey = "appkey";
    String ver = "ver";
    String clientver = "clientver";
    String imei = "imei";
    String imsi = "imsi";
    String uid = "uid";
    String vaver = "vaver";
    String apn = "apn";
    String cmd = "cmd";
    String param = "param";
    /**
     * This is the one key whose value differs from its constant name: timeStamp maps to the
     * lowercase "timestamp".
     */
    String timeStamp = "timestamp";
    String token = "token";
    String osid = "osid";
    String ua = "ua";
    String df = "df";
    String url_cmd = "url_cmd";
    String host_clientver = "host_clientver";
    String data_source = "data_source";
    /**
     * 请求的标签
     */
    String request = "request";
}
