/*
 * Turns each scheduler tick into a message-count request. MessageCounter.start hands this consumer
 * to TaskScheduler.forever, and accept passes the tick on to MessageCounter.requestMessageCount.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Consumer;

final class MessageCountConsumer implements Consumer {
    private final MessageCounter messageCounter;

    private MessageCountConsumer(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }

    public static Consumer create(MessageCounter messageCounter) {
        return new MessageCountConsumer(messageCounter);
    }

    @Override
    public final void accept(Object tick) {
        MessageCounter.requestMessageCount(this.messageCounter, (Integer) tick);
    }
}
