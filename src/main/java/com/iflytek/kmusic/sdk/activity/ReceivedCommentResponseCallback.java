/*
 * Pairs a Consumer with a network callback. When the request finishes,
 * ReceivedCommentActivity.handleResponse receives that consumer and the response, so the caller
 * decides through the consumer what happens with the result; the code and exception are dropped.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

final class ReceivedCommentResponseCallback implements IChangAPI.Callback2 {
    private final Consumer callback;

    private ReceivedCommentResponseCallback(Consumer callback) {
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(Consumer callback) {
        return new ReceivedCommentResponseCallback(callback);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ReceivedCommentActivity.handleResponse(this.callback, response);
    }
}
