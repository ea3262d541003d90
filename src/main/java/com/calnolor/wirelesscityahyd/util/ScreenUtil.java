/*
 * Reads the display's width and height in pixels from the context's resources, for screens that
 * size views to the display.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class ScreenUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
