package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

/**
 * The argument must be an Integer or null, otherwise the cast throws.
 */
final class HomeIntegerConsumer implements Consumer {
    private final HomeActivity activity;

    private HomeIntegerConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeIntegerConsumer(activity);
    }

    @Override
    public final void accept(Object count) {
        // A negative count means the sign-in failed and the sign group stays.
        if (count != null && (Integer) count >= 0) {
            this.activity.setFlowerRushed(false);
        }
    }
}
