/*
 * Finishing step of a task-list pull refresh: given two lists, it ends the wrapper's refresh and
 * then shows the first list as new-user tasks and the second as today's tasks on the listener's
 * activity.
 */
package com.iflytek.kmusic.sdk.activity;

import java.util.List;

import com.iflytek.utils.function.BiConsumer;
import com.iflytek.view.drag.DragRefreshWrapper;

final class TaskListRefreshTask implements BiConsumer {
    private final TaskListRefreshListener listener;
    private final DragRefreshWrapper wrapper;

    private TaskListRefreshTask(TaskListRefreshListener listener, DragRefreshWrapper wrapper) {
        this.listener = listener;
        this.wrapper = wrapper;
    }

    public static BiConsumer create(TaskListRefreshListener listener, DragRefreshWrapper wrapper) {
        return new TaskListRefreshTask(listener, wrapper);
    }

    @Override
    public final void accept(Object t, Object u) {
        TaskListRefreshListener listener = this.listener;
        DragRefreshWrapper wrapper = this.wrapper;
        // Both arguments are cast to List without a check, and their order matters: the first
        // becomes the acceptable tasks and the second the completed ones.
        List acceptableTasks = (List) t;
        List completedTasks = (List) u;
        // finishRefresh runs before either list is shown, so the refresh has already been finished
        // if a later show call throws.
        wrapper.finishRefresh();
        listener.activity.showNewUserTasks(acceptableTasks);
        listener.activity.showTodayTasks(completedTasks);
    }
}
