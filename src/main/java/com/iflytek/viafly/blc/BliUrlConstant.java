/*
 * Supplies the fixed endpoint strings for the client's business, logging, web-app and assistant
 * services through static getters. The values are compile-time constants, so every call returns
 * the same string.
 */
package com.iflytek.viafly.blc;

/**
 * 功能说明：业务URL
 */
public class BliUrlConstant {

    private static final String BaseURL = "http://ossp.service.example/do.aspx";

    private static final String BIZ_TEST_URL = "http://203.0.113.14/Client_Test_developer/Default.aspx?c=";

    private static final String UPLOG_URL = "http://log.service.example/ossp/uplog.aspx";

    /**
     * Ends with an empty c= query parameter, so the string returned by getBizRequestUrl is a
     * prefix rather than a complete request URL.
     */
    private static final String BIZ_REQUEST_URL = "http://client.service.example/do?c=";

    private static final String WEBAPP_URL = "http://webapp.service.example/zdspLingxiwebUser/dialogMode/";

    private static final String LOCAL_DEFAULT_WEBAPP_URL = "file:///android_asset/localPage/dialogMode/index.html";

    private static final String MSC_URL = "http://assistant.service.example/VocAsit.htm";

    /**
     * Holds the same string as BIZ_REQUEST_URL, so getTranslateUrl and getBizRequestUrl currently
     * return equal values.
     */
    private static final String TRANSLATE_URL = "http://client.service.example/do?c=";

    private static final String NOTICE_URL = "http://notice.service.example/do.aspx";

    /**
     * 获取基础URL
     *
     * @return 基础URL
     */
    public static String getBaseURL() {
        return BaseURL;
    }

    public static String getUpLogURL() {
        return UPLOG_URL;
    }

    public static String getBizRequestUrl() {
        return BIZ_REQUEST_URL;
    }

    public static String getWebAppUrl() {
        return WEBAPP_URL;
    }

    public static String getLocalDefaultWebAppUrl() {
        return LOCAL_DEFAULT_WEBAPP_URL;
    }

    public static String getMscURL() {
        return MSC_URL;
    }

    public static String getTranslateUrl() {
        return TRANSLATE_URL;
    }

}
