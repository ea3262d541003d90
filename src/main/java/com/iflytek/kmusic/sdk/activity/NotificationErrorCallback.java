/*
 * Network callback that sends each Response2 to ReceivedNotificationActivity.onRefreshResult for
 * the activity captured at creation.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class NotificationErrorCallback implements IChangAPI.Callback2 {

    private final ReceivedNotificationActivity target;

    private NotificationErrorCallback(ReceivedNotificationActivity receivedNotificationActivity) {
        this.target = receivedNotificationActivity;
    }

    public static IChangAPI.Callback2 create(ReceivedNotificationActivity receivedNotificationActivity) {
        return new NotificationErrorCallback(receivedNotificationActivity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response2, int i, Exception exc) {
        ReceivedNotificationActivity.onRefreshResult(target, response2);
    }
}
