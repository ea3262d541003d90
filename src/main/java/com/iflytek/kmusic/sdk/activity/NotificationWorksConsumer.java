/*
 * Stateless Consumer with one shared instance; each accept casts its argument to Works and passes
 * it to ReceivedNotificationActivity.onWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.entity.Works;

final class NotificationWorksConsumer implements Consumer {

    private static final NotificationWorksConsumer instance = new NotificationWorksConsumer();

    private NotificationWorksConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object works) {
        ReceivedNotificationActivity.onWorks((Works) works);
    }
}
