/*
 * A callback without state that hands each response to ReceivedCommentActivity.logResponse.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ReceivedCommentLogCallback implements IChangAPI.Callback2 {
    /**
     * One shared instance is enough because the class holds no fields; create returns this same
     * object on every call.
     */
    private static final ReceivedCommentLogCallback instance = new ReceivedCommentLogCallback();

    private ReceivedCommentLogCallback() {
    }

    public static IChangAPI.Callback2 create() {
        return instance;
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ReceivedCommentActivity.logResponse(response);
    }
}
