/*
 * Converts dp to pixels, reports the display size in pixels, and sets a translucent status bar on
 * an activity's window.
 */
package com.melvera.cmallmedialib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class CMScreenUtil {
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds: 10dp at density 2.625 is 26.25, giving 26px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // These sizes follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Lets the screen's content run under a translucent status bar. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
