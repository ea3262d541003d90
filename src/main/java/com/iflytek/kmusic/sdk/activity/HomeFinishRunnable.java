/*
 * Wraps HomeActivity.finish as an Action, letting code that only takes Actions close the home
 * screen by running it.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class HomeFinishRunnable implements Action {
    private final HomeActivity activity;

    private HomeFinishRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Action create(HomeActivity activity) {
        return new HomeFinishRunnable(activity);
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
