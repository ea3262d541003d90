/*
 * Carries the activity, a dialog and the nickname submitted with a request, and hands all three to
 * the activity's handleResponse, together with the response, when the request finishes.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class EditContentResponseCallback implements IChangAPI.Callback2 {
    private final EditContentActivity activity;
    private final Dialog dialog;
    private final String nickname;

    private EditContentResponseCallback(EditContentActivity activity, Dialog dialog, String nickname) {
        this.activity = activity;
        this.dialog = dialog;
        this.nickname = nickname;
    }

    public static IChangAPI.Callback2 create(EditContentActivity activity, Dialog dialog, String nickname) {
        return new EditContentResponseCallback(activity, dialog, nickname);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        // The code and exception are not forwarded; only the response reaches the handler.
        this.activity.handleResponse(this.dialog, this.nickname, response);
    }
}
