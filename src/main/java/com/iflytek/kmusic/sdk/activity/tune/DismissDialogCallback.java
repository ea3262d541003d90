/*
 * Wraps the callback for the background save. It closes the waiting dialog if it is still showing,
 * then passes the saved works, or null on failure, on to the wrapped callback.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.function.Consumer;

final class DismissDialogCallback implements Consumer {
    private final Dialog dialog;
    private final Consumer callback;

    private DismissDialogCallback(Dialog dialog, Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static Consumer create(Dialog dialog, Consumer callback) {
        return new DismissDialogCallback(dialog, callback);
    }

    @Override
    public final void accept(Object res) {
        Dialog theDialog = dialog;
        Consumer theCallback = callback;
        NativeWorks state = (NativeWorks) res;
        // Either field may be null, and each step is skipped on its own, so a missing dialog never
        // stops the callback from running.
        if (null != theDialog && theDialog.isShowing())
            theDialog.dismiss();
        if (null != theCallback)
            theCallback.accept(state);
    }
}
