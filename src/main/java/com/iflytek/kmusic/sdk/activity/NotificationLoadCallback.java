/*
 * Bridges a network result to a Consumer: onResult passes the stored consumer and the Response2 to
 * the static ReceivedNotificationActivity.onLoadResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class NotificationLoadCallback implements IChangAPI.Callback2 {

    private final Consumer callback;

    private NotificationLoadCallback(Consumer consumer) {
        this.callback = consumer;
    }

    public static IChangAPI.Callback2 create(Consumer consumer) {
        return new NotificationLoadCallback(consumer);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        ReceivedNotificationActivity.onLoadResult(callback, response);
    }
}
