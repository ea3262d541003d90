/*
 * Action that calls startRefresh on the activity captured by create. It holds no other state, so
 * running it again repeats the same call.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class WorksPlayRunnable implements Action {
    private final WorksPlayActivity activity;

    private WorksPlayRunnable(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static Action create(WorksPlayActivity activity) {
        return new WorksPlayRunnable(activity);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        activity.startRefresh();
    }
}
