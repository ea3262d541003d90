package com.iflytek.util;

import android.util.Log;

/**
 * Log wrapper of the web core (mmp): silent unless debug logging is switched on.
 */
public class LogUtil {
    private static boolean sDebugLogging = false;

    public static void setDebugLogging(boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    public static boolean isDebugLogging() {
        return sDebugLogging;
    }

    public static void d(String tag, String msg) {
        if (sDebugLogging) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugLogging) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebugLogging) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sDebugLogging) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sDebugLogging) {
            Log.e(tag, msg, tr);
        }
    }
}
