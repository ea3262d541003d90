/*
 * Binds a Dialog to a network callback. When the request finishes, JsBridge.onWorkDetailResult
 * receives that dialog and the response, so the result handler can act on the dialog; the code and
 * exception are discarded.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class WebDialogResultCallback implements IChangAPI.Callback2 {
    private final Dialog dialog;

    private WebDialogResultCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    public static IChangAPI.Callback2 create(Dialog dialog) {
        return new WebDialogResultCallback(dialog);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        JsBridge.onWorkDetailResult(this.dialog, response);
    }
}
