// Stand-in for the Weex SDK (com.taobao.weex): the screen's size in pixels.
package com.taobao.weex.utils;

import android.content.Context;

public class WXViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
