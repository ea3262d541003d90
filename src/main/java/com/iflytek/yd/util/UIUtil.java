/*
 * Converts density-independent pixels to screen pixels and brings up the soft keyboard for a given
 * view.
 */
package com.iflytek.yd.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size conversions and the soft keyboard.
 */
public class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5, giving 5px,
        // not 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }
}
