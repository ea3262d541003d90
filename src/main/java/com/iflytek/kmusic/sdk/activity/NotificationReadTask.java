/*
 * Action that holds one MsgNotification and, when run, passes it to the static
 * ReceivedNotificationActivity.markRead; it keeps no activity reference.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.entity.MsgNotification;

final class NotificationReadTask implements Action {

    /**
     * Captured at creation and never replaced, so repeated runs all pass the same notification.
     */
    private final MsgNotification request;

    private NotificationReadTask(MsgNotification msgNotification) {
        this.request = msgNotification;
    }

    public static Action create(MsgNotification msgNotification) {
        return new NotificationReadTask(msgNotification);
    }

    @Override
    public final void run() {
        ReceivedNotificationActivity.markRead(request);
    }
}
