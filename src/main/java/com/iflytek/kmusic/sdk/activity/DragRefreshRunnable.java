/*
 * Wraps a DragRefreshWrapper as an Action whose run starts that wrapper's refresh, so code that
 * only accepts an Action can trigger a pull refresh.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.view.drag.DragRefreshWrapper;

final class DragRefreshRunnable implements Action {
    private final DragRefreshWrapper wrapper;

    private DragRefreshRunnable(DragRefreshWrapper dragRefreshWrapper) {
        this.wrapper = dragRefreshWrapper;
    }

    public static Action create(DragRefreshWrapper dragRefreshWrapper) {
        return new DragRefreshRunnable(dragRefreshWrapper);
    }

    @Override
    public final void run() {
        this.wrapper.refresh();
    }
}
