package com.braravel.scancodepay.util;

import android.widget.Toast;

import com.braravel.scancodepay.ScanCodePayManager;

/**
 * Short notices to the user; type 2 (a mistake in what the user typed) stays longer.
 */
public class ToastUtil {
    public static void show(int type, String msg) {
        // Uses the module's context, so the module must be started; Toast needs a looper thread
        // such as the main thread.
        Toast.makeText(ScanCodePayManager.getInstance().getContext(), msg,
                type == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
