/*
 * Adapts a DragRefreshWrapper to the Action interface, so that running the action makes the
 * wrapper start an automatic refresh.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.view.drag.DragRefreshWrapper;

final class DragRefreshCallback implements Action {
    private final DragRefreshWrapper wrapper;

    private DragRefreshCallback(DragRefreshWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public static Action create(DragRefreshWrapper wrapper) {
        return new DragRefreshCallback(wrapper);
    }

    /**
     * The wrapper is held by reference, so every run calls autoRefresh on that same wrapper.
     */
    @Override
    public final void run() {
        wrapper.autoRefresh();
    }
}
