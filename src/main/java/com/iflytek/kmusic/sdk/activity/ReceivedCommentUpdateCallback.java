/*
 * Forwards a finished request's response, together with the bound activity, to
 * ReceivedCommentActivity.handleUpdate, the same handler that ReceivedCommentErrorCallback uses.
 * The int code and the exception are not passed on.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ReceivedCommentUpdateCallback implements IChangAPI.Callback2 {
    private final ReceivedCommentActivity activity;

    private ReceivedCommentUpdateCallback(ReceivedCommentActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ReceivedCommentActivity activity) {
        return new ReceivedCommentUpdateCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ReceivedCommentActivity.handleUpdate(this.activity, response);
    }
}
