/*
 * On a pull to refresh, asks the home presenter to reload and passes an action that stops this
 * wrapper's refresh.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.view.drag.DragRefreshWrapper;

final class HomeDragRefreshListener implements DragRefreshWrapper.OnRefreshListener {
    final HomeActivity activity;

    HomeDragRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(DragRefreshWrapper dragRefreshWrapper) {
        this.activity.presenter.loadData(DragRefreshStopRunnable.create(dragRefreshWrapper));
    }
}
