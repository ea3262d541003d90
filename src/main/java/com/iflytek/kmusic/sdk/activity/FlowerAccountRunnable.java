/*
 * Wraps FlowerAccountActivity.checkTodayFlower as an Action, so the check runs each time the
 * holder of this action invokes it.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class FlowerAccountRunnable implements Action {
    private final FlowerAccountActivity activity;

    private FlowerAccountRunnable(FlowerAccountActivity activity) {
        this.activity = activity;
    }

    public static Action create(FlowerAccountActivity activity) {
        return new FlowerAccountRunnable(activity);
    }

    @Override
    public final void run() {
        this.activity.checkTodayFlower();
    }
}
