/*
 * Network callback that forwards the response to ReceivedNotificationActivity.onRefreshResult
 * together with the activity stored at creation.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class NotificationRefreshCallback implements IChangAPI.Callback2 {

    private final ReceivedNotificationActivity target;

    private NotificationRefreshCallback(ReceivedNotificationActivity receivedNotificationActivity) {
        this.target = receivedNotificationActivity;
    }

    public static IChangAPI.Callback2 create(ReceivedNotificationActivity receivedNotificationActivity) {
        return new NotificationRefreshCallback(receivedNotificationActivity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        ReceivedNotificationActivity.onRefreshResult(target, response);
    }
}
