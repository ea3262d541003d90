package com.iflytek.viafly.util;

import android.os.Build;

public class ApiVersionUtil {

    /** Runtime permissions exist from Android 6.0 (API 23) on. */
    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
