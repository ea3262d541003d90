package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

/**
 * The argument must be a Boolean or null, otherwise the cast throws.
 */
final class HomeBooleanConsumer implements Consumer {
    private final HomeActivity activity;

    private HomeBooleanConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeBooleanConsumer(activity);
    }

    @Override
    public final void accept(Object obj) {
        // The home screen closes when a permission is refused.
        if (!Boolean.TRUE.equals(obj)) {
            this.activity.finish();
        }
    }
}
