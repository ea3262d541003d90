package com.calnolor.wirelesscityahyd.config;

import com.calnolor.wirelesscityahyd.MyApplication;

/**
 * The Weibo sharing settings; the key is AppConfig2's.
 */
public final class AppConfig {

    public static String appKey = AppConfig2.weiboAppKey;

    /** Where Weibo's sign-in returns, the default page that it gives apps. */
    public static String redirectUrl = "https://api.weibo.com/oauth2/default.html";

    /** The app's cache folder, ending in "/". */
    public static String getCacheDir() {
        return MyApplication.getContext().getCacheDir().getAbsolutePath() + "/";
    }
}
