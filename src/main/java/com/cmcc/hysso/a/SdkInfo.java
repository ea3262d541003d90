package com.cmcc.hysso.a;

/**
 * The sign-on SDK's version, sent with each request.
 */
public class SdkInfo {
    /**
     * This exact text goes with every request.
     */
    private static final String VERSION = "hysso-android-1.0";

    public static String getVersion() {
        return VERSION;
    }
}
