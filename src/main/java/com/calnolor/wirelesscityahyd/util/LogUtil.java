package com.calnolor.wirelesscityahyd.util;

import android.util.Log;

/**
 * The app's log: a format string and its arguments, written under one tag while debug logging is on.
 */
public class LogUtil {
    private static final String TAG = "WirelessCity";
    /**
     * Starts on, and only d and i check it.
     */
    private static boolean debugLogging = true;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    public static void d(String format, Object... args) {
        if (debugLogging) Log.d(TAG, format(format, args));
    }

    public static void i(String format, Object... args) {
        if (debugLogging) Log.i(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as it is, so a lone "%" can't throw; with
        // arguments, a bad format throws IllegalFormatException.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
