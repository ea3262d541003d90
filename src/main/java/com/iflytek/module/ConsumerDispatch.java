/*
 * Pairs a consumer with one value as a Runnable, so TaskRunner can post the call to a Handler;
 * running it passes the stored value to the consumer.
 */
package com.iflytek.module;

import com.iflytek.utils.function.Consumer;

final class ConsumerDispatch implements Runnable {
    private final Consumer consumer;
    private final Object value;

    private ConsumerDispatch(Consumer consumer, Object object) {
        this.consumer = consumer;
        this.value = object;
    }

    public static Runnable create(Consumer consumer, Object object) {
        return new ConsumerDispatch(consumer, object);
    }

    @Override
    public final void run() {
        this.consumer.accept(this.value);
    }
}
