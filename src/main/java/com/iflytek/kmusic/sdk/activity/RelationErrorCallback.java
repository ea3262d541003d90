/*
 * Network callback that hands the stored Consumer and the Response2 to
 * MyRelationActivity.handleRelationError.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class RelationErrorCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private RelationErrorCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new RelationErrorCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        MyRelationActivity.handleRelationError(callback, response);
    }
}
