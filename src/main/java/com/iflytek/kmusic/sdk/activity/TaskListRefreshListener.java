/*
 * Pull-refresh listener that reloads the task lists: each refresh builds a TaskListRefreshTask
 * bound to the refreshing wrapper and passes it to TaskListActivity.loadTasks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.BiConsumer;
import com.iflytek.view.drag.DragRefreshWrapper;

final class TaskListRefreshListener implements DragRefreshWrapper.OnRefreshListener {
    final TaskListActivity activity;

    TaskListRefreshListener(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(DragRefreshWrapper w) {
        // The wrapper is captured so that the task can finish this same refresh once the results
        // arrive.
        BiConsumer callback = TaskListRefreshTask.create(this, w);
        TaskListActivity.loadTasks(callback);
    }
}
