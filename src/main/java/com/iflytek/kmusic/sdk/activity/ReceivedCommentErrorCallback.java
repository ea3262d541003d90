package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Forwards an error result to the activity's update handler; only the response is passed, code and
 * exception are dropped.
 */
final class ReceivedCommentErrorCallback implements IChangAPI.Callback2 {
    private final ReceivedCommentActivity activity;

    private ReceivedCommentErrorCallback(ReceivedCommentActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ReceivedCommentActivity activity) {
        return new ReceivedCommentErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int i, Exception exception) {
        ReceivedCommentActivity.handleUpdate(this.activity, response);
    }
}
