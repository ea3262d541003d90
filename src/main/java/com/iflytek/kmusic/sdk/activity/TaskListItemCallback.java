/*
 * Action that asks a TaskAdapter to redraw one task: run calls refreshListItem on the stored
 * adapter with the task and view captured at create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.UserTask;
import com.iflytek.utils.function.Action;
import com.iflytek.view.ViewHelper2;

final class TaskListItemCallback implements Action {
    private final TaskListActivity.TaskAdapter listener;
    private final UserTask task;
    private final ViewHelper2 view;

    private TaskListItemCallback(TaskListActivity.TaskAdapter listener, UserTask task, ViewHelper2 view) {
        this.listener = listener;
        this.task = task;
        this.view = view;
    }

    public static Action create(TaskListActivity.TaskAdapter listener, UserTask task, ViewHelper2 view) {
        return new TaskListItemCallback(listener, task, view);
    }

    /**
     * Task and view are fixed when the action is built, and run does not look them up again, so
     * the redraw uses exactly that pair.
     */
    @Override
    public final void run() {
        listener.refreshListItem(task, view);
    }
}
