/*
 * Action that calls stopRecord on the activity captured by create, so that the stop can be handed
 * around and triggered as a plain Action.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class WorksPlayRunnableB implements Action {
    private final WorksPlayActivity activity;

    private WorksPlayRunnableB(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static Action create(WorksPlayActivity activity) {
        return new WorksPlayRunnableB(activity);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        activity.stopRecord();
    }
}
