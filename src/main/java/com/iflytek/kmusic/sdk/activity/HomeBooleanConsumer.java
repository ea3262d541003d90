/*
 * Receives a permission result as an untyped value and closes the home activity unless it equals
 * Boolean.TRUE.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

final class HomeBooleanConsumer implements Consumer {
    private final HomeActivity activity;

    private HomeBooleanConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeBooleanConsumer(activity);
    }

    /**
     * Null or any non-Boolean value counts as refused, since only Boolean.TRUE.equals passes.
     */
    @Override
    public final void accept(Object granted) {
        // The home screen closes when a permission is refused.
        if (!Boolean.TRUE.equals(granted)) {
            this.activity.finish();
        }
    }
}
