/*
 * Bridges a network result to a Consumer: onResult hands the stored consumer and the response to
 * ReceivedFlowerActivity.notifyLoadResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ReceivedFlowerLoadCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private ReceivedFlowerLoadCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new ReceivedFlowerLoadCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        ReceivedFlowerActivity.notifyLoadResult(callback, response);
    }
}
