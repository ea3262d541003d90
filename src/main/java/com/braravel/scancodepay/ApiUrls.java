package com.braravel.scancodepay;

/**
 * The scan-to-pay server's interfaces, read from SERVER when asked. The server is this machine's
 * unless the app points the module elsewhere.
 */
public class ApiUrls {
    public static String SERVER = "http://127.0.0.1:8084/cloudPos/mobile/";
    public static String validateUrl() { return SERVER + "AppVersion/validateAppKey.htm"; }
    public static String syncTimeUrl() { return SERVER + "AppVersion/fetchSystemTimestamp.htm"; }
    public static String merInfoUrl() { return SERVER + "merchant/queryMerInfo.htm"; }
    public static String scanOrderUrl() { return SERVER + "order/scanOrder.htm"; }
    public static String queryOrderUrl() { return SERVER + "order/queryPayCodeOrder.htm"; }
}
