package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Network callback that forwards the follow list response and consumer to handleFollowList.
 */
final class FollowListCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private FollowListCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new FollowListCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        // The int code and exception are ignored; only the response reaches the handler.
        MyRelationActivity.handleFollowList(callback, response);
    }
}
