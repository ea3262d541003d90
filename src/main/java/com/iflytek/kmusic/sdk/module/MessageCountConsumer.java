package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Consumer;

final class MessageCountConsumer implements Consumer {
    private final MessageCounter arg$1;

    private MessageCountConsumer(MessageCounter messageCounter) {
        this.arg$1 = messageCounter;
    }

    public static Consumer create(MessageCounter messageCounter) {
        return new MessageCountConsumer(messageCounter);
    }

    @Override
    public final void accept(Object obj) {
        MessageCounter.requestMessageCount(this.arg$1, (Integer) obj);
    }
}
