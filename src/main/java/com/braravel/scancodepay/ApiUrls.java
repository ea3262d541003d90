package com.braravel.scancodepay;

/**
 * The scan-to-pay server's interfaces. The server is this machine's unless the app points the
 * module elsewhere.
 */
public class ApiUrls {
    public static String SERVER = "http://127.0.0.1:8084/cloudPos/mobile/";
    /**
     * These URLs are built from SERVER once, when the class loads; setting SERVER later does not
     * change them.
     */
    public static String VALIDATE_URL = SERVER + "AppVersion/validateAppKey.htm";
    public static String SYNC_TIME_URL = SERVER + "AppVersion/fetchSystemTimestamp.htm";
    public static String MER_INFO_URL = SERVER + "merchant/queryMerInfo.htm";
    public static String SCAN_ORDER_URL = SERVER + "order/scanOrder.htm";
    public static String QUERY_ORDER_URL = SERVER + "order/queryPayCodeOrder.htm";
}
