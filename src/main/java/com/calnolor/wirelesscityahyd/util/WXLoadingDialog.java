package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The loading dialog that Weex pages open and close through CustomWXModule: one at a time, so a
 * second show replaces the first.
 */
public class WXLoadingDialog {

    private static Dialog dialog;

    public static void show(Context context, String message) {
        // The old dialog is closed before the finishing check, so showing on a closing activity
        // still removes the previous dialog.
        dismiss();
        // A dialog shown on a finishing activity would fail for want of a valid window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = DialogUtils.creatRequestDialog(context, message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
