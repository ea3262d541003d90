/*
 * Routes a Callback2 network result to the activity's onGenderSaved, carrying the dialog and an
 * index recorded when the callback was created.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class EditUserInfoDialogIndexCallback implements IChangAPI.Callback2 {
    private final EditUserInfoActivity activity;
    private final Dialog dialog;
    /**
     * Fixed at creation, so onGenderSaved receives the index from when the request was made, not
     * whatever is selected when the result arrives.
     */
    private final int index;

    private EditUserInfoDialogIndexCallback(EditUserInfoActivity activity, Dialog dialog, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    public static IChangAPI.Callback2 create(EditUserInfoActivity activity, Dialog dialog, int index) {
        return new EditUserInfoDialogIndexCallback(activity, dialog, index);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        this.activity.onGenderSaved(this.dialog, this.index, response);
    }
}
