/*
 * Forwards a Callback2 network result to the static EditUserInfoActivity.onPosterSaved together
 * with the dialog and the text captured at creation; the result code and exception are not passed
 * on.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class EditUserInfoTextCallback implements IChangAPI.Callback2 {
    private final Dialog dialog;
    private final String text;

    private EditUserInfoTextCallback(Dialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    public static IChangAPI.Callback2 create(Dialog dialog, String text) {
        return new EditUserInfoTextCallback(dialog, text);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        EditUserInfoActivity.onPosterSaved(this.dialog, this.text, response);
    }
}
