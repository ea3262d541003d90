/*
 * Sends debug and error messages to android.util.Log under a given tag or ">>", only while the
 * private static enabled flag is true. Null messages are logged as an empty string.
 */
package com.iflytek.utils;

import android.util.Log;

public final class LogUtils {

    private static boolean enabled = false;

    public static void debug(Object msg) {
        debug(">>", msg);
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            Log.d(tag, msg == null ? "" : msg.toString());
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void error(Object msg) {
        error(">>", msg);
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, msg == null ? "" : msg.toString());
        }
    }
}
