/*
 * A Consumer that ignores its argument and has MessageActivity refresh its badge counts each time
 * a value is delivered.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

final class MessageConsumer implements Consumer {
    private final MessageActivity activity;

    private MessageConsumer(MessageActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(MessageActivity activity) {
        return new MessageConsumer(activity);
    }

    @Override
    public final void accept(Object obj) {
        this.activity.refreshBadgeCounts();
    }
}
