package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Network callback that passes only the fans list response and consumer to handleFansList.
 */
final class FansListCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private FansListCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new FansListCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        // The status code and exception are dropped here; the handler sees only the response.
        MyRelationActivity.handleFansList(callback, response);
    }
}
