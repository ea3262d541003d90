package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.MsgNotification;
import com.iflytek.utils.Functions;

/**
 * Action that marks one captured notification as read.
 */
final class NotificationReadTask implements Functions.Action {

    private final MsgNotification request;

    private NotificationReadTask(MsgNotification msgNotification) {
        this.request = msgNotification;
    }

    public static Functions.Action create(MsgNotification msgNotification) {
        return new NotificationReadTask(msgNotification);
    }

    @Override
    public final void run() {
        // The same notification object is used on every run, so repeated runs mark it again.
        ReceivedNotificationActivity.markRead(request);
    }
}
