/*
 * Handles a follow-user response. It closes the progress dialog if it is still showing, takes the
 * new friend status from the body, and passes it to the optional consumer. A null body shows a
 * network error and the consumer receives null, so callers must read null as a failed request.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.entity.User;
import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class DialogResponseCallback implements IChangAPI.Callback2 {

    private final Dialog dialog;
    private final Consumer callback;

    private DialogResponseCallback(final Dialog dialog, final Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(final Dialog dialog, final Consumer callback) {
        return new DialogResponseCallback(dialog, callback);
    }

    @Override
    public final void onResult(final IChangAPI.Response2 response, final int requestCode, final Exception exception) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        User.Relation relation = null;
        if (response.body != null) {
            // The cast assumes every non-null body reaching this callback is a FollowUserResult;
            // any other type throws ClassCastException.
            relation = ((API.FollowUser.FollowUserResult) response.body).friendStatus;
        } else {
            SdkViewHelper.showNetworkError();
        }
        if (this.callback != null) {
            this.callback.accept(relation);
        }
    }
}
