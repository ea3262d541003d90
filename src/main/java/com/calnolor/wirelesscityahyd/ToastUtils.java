/*
 * Shows a short toast with the given message, and does nothing when the message is null or empty.
 */
package com.calnolor.wirelesscityahyd;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static String lastMessage = "";

    public static void showToast(final Context context, final String message) {
        if(!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
