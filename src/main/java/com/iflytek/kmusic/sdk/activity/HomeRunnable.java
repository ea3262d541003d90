/*
 * Starts a flower rush through SdkViewHelper and hands it a HomeIntegerConsumer bound to this home
 * activity to receive the resulting count.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.utils.function.Action;

final class HomeRunnable implements Action {
    private final HomeActivity activity;

    private HomeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Action create(HomeActivity activity) {
        return new HomeRunnable(activity);
    }

    @Override
    public final void run() {
        SdkViewHelper.rushFlower(HomeIntegerConsumer.create(this.activity));
    }
}
