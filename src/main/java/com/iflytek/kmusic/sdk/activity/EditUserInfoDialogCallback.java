/*
 * Adapts a Callback2 network result to the static EditUserInfoActivity.onHeaderUploaded, passing
 * the dialog captured at creation together with the response.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class EditUserInfoDialogCallback implements IChangAPI.Callback2 {
    private final EditUserInfoActivity activity;
    private final Dialog dialog;

    private EditUserInfoDialogCallback(EditUserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static IChangAPI.Callback2 create(EditUserInfoActivity activity, Dialog dialog) {
        return new EditUserInfoDialogCallback(activity, dialog);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        // The code and exception arguments are not passed on, so onHeaderUploaded sees only the
        // dialog and the response.
        EditUserInfoActivity.onHeaderUploaded(this.dialog, response);
    }
}
