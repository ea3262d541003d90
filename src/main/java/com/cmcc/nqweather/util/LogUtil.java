/*
 * Passes info and debug messages straight to Android's Log under the caller's tag, with no
 * filtering.
 */
package com.cmcc.nqweather.util;

import android.util.Log;

/**
 * The weather module's log.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
