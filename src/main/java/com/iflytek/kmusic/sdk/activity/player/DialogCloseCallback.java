/*
 * Closes a dialog when a request finishes, whatever its outcome, and ignores the response, error
 * code and exception.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Request callback carrying a dialog to the presenter.
 */
final class DialogCloseCallback implements IChangAPI.Callback2 {
    private final Dialog dialog;
    private DialogCloseCallback(Dialog dialog) {
        this.dialog = dialog;
    }
    public static IChangAPI.Callback2 create(Dialog dialog) {
        return new DialogCloseCallback(dialog);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        // The null check lets callers pass no dialog, and isShowing avoids dismissing a dialog
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
