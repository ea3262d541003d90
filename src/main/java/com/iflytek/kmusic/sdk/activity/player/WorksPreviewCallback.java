/*
 * Action that calls WorksPreviewActivity.handlePlayerEvent when run, so the activity can be
 * notified through a plain Action.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

/**
 * Forwards a player event to WorksPreviewActivity.
 */
final class WorksPreviewCallback implements Action {
    private final WorksPreviewActivity activity;

    private WorksPreviewCallback(WorksPreviewActivity activity) {
        this.activity = activity;
    }

    public static Action create(WorksPreviewActivity activity) {
        return new WorksPreviewCallback(activity);
    }

    @Override
    public final void run() {
        activity.handlePlayerEvent();
    }
}
