/*
 * Closes a dialog when a request finishes and runs a follow-up action only if the response reports
 * success.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Request callback carrying a dialog and a follow-up action to the presenter.
 */
final class DialogDismissCallback implements IChangAPI.Callback2 {
    private final Dialog dialog;
    private final Runnable callback;
    private DialogDismissCallback(Dialog dialog, Runnable callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
    public static IChangAPI.Callback2 create(Dialog dialog, Runnable callback) {
        return new DialogDismissCallback(dialog, callback);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        // The dialog is dismissed on every result, success or not, and before the action runs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null callback is allowed and is simply skipped on success.
        if (response.isOk() && callback != null) {
            callback.run();
        }
    }
}
