/*
 * Network callback that passes the stored Consumer and the response to
 * MyRelationActivity.handleRelationRetry.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class RelationRetryCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private RelationRetryCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new RelationRetryCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        MyRelationActivity.handleRelationRetry(callback, response);
    }
}
