/*
 * Handles the result of a follow request: it closes the waiting dialog first, then shows a success
 * toast or a network-error toast, and finally passes the new relation to the caller's consumer.
 * The relation reaches the consumer as null whenever the response has no body, so callers must
 * treat null as failure.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.R;

/**
 * Wrapped the callback to dismiss a dialog.
 */
final class FollowDialogCallback implements IChangAPI.Callback2 {
    private final Dialog dialog;
    private final Consumer callback;

    private FollowDialogCallback(Dialog dialog, Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(Dialog dialog, Consumer callback) {
        return new FollowDialogCallback(dialog, callback);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int code, Exception resultException) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        // Stays null on failure. Only the presence of a body decides the outcome; the code and
        // exception arguments are not consulted.
        User.Relation relation = null;
        if (response.body != null) {
            relation = ((API.FollowUser.FollowUserResult) response.body).friendStatus;
            ToastUtils.showText(R.string.ksdk_hint_follow_success);
        } else {
            SdkViewHelper.showNetworkError();
        }

        if (callback != null) {
            callback.accept(relation);
        }
    }
}
