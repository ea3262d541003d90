package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

/**
 * Stateless and calls a static hook, so one shared instance is enough.
 */
final class HomeRefreshRunnable implements Action {
    private static final HomeRefreshRunnable INSTANCE = new HomeRefreshRunnable();

    private HomeRefreshRunnable() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public final void run() {
        HomeActivity.access$4300();
    }
}
