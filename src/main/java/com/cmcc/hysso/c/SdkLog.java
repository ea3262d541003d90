/*
 * Writes the sign-on SDK's messages to logcat under the tag "hysso" at four levels, each dropped
 * once disable has been called; nothing turns logging back on.
 */
package com.cmcc.hysso.c;

import android.util.Log;

/**
 * The sign-on SDK's log, on until the app turns it off.
 */
public class SdkLog {
    private static final String TAG = "hysso";
    /**
     * Volatile so a disable on one thread is seen by the others.
     */
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void disable() {
        enabled = false;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
