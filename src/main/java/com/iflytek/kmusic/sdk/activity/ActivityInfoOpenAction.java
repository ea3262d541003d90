/*
 * Wraps an ActivityInfo in an Action, so that running it later calls ActivityListActivity.openInfo
 * with that same info. The instance holds no other state.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.ActivityInfo;
import com.iflytek.utils.function.Action;

final class ActivityInfoOpenAction implements Action {
    private final ActivityInfo info;

    private ActivityInfoOpenAction(ActivityInfo info) {
        this.info = info;
    }

    public static Action create(ActivityInfo info) {
        return new ActivityInfoOpenAction(info);
    }

    @Override
    public final void run() {
        ActivityListActivity.openInfo(this.info);
    }
}
