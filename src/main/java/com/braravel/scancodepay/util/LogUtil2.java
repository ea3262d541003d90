package com.braravel.scancodepay.util;

import android.util.Log;

/**
 * The module's log, each level switched on or off by ScanCodePayManager.setDebugMode.
 */
public class LogUtil2 {
    /**
     * Every message goes under this one tag.
     */
    private static final String TAG = "ScanCodePay";
    /**
     * All levels start off; a message is logged only when its level's flag is set.
     */
    public static boolean debugEnabled;
    public static boolean infoEnabled;
    public static boolean verboseEnabled;
    public static boolean warnEnabled;
    public static boolean errorEnabled;
    public static boolean wtfEnabled;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (infoEnabled) {
            Log.i(TAG, msg);
        }
    }
}
