/*
 * Adapts an untyped Consumer to FlowerAccountActivity.onFlowerRushed by casting its argument to
 * Integer.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

final class FlowerAccountIntegerConsumer implements Consumer {
    private final FlowerAccountActivity activity;

    private FlowerAccountIntegerConsumer(FlowerAccountActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(FlowerAccountActivity activity) {
        return new FlowerAccountIntegerConsumer(activity);
    }

    @Override
    public final void accept(Object count) {
        // A non-Integer argument throws ClassCastException; null is passed on as a null Integer.
        this.activity.onFlowerRushed((Integer) count);
    }
}
