/*
 * Wraps a DragRefreshWrapper as an Action whose run calls stopRefresh on it;
 * HomeDragRefreshListener passes one of these to the home presenter's loadData.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.view.drag.DragRefreshWrapper;

final class DragRefreshStopRunnable implements Action {
    private final DragRefreshWrapper wrapper;

    private DragRefreshStopRunnable(DragRefreshWrapper dragRefreshWrapper) {
        this.wrapper = dragRefreshWrapper;
    }

    public static Action create(DragRefreshWrapper dragRefreshWrapper) {
        return new DragRefreshStopRunnable(dragRefreshWrapper);
    }

    @Override
    public final void run() {
        this.wrapper.stopRefresh();
    }
}
