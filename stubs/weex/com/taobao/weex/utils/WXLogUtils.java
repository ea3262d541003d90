// Stand-in for the Weex SDK (com.taobao.weex): logs to Android's log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    private static final String TAG = "weex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void eTag(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
