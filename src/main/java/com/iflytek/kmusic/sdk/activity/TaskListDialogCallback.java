/*
 * Consumer that takes a Boolean result and hands it, with the task and view captured at create, to
 * the static TaskAdapter.onTaskEnded.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.UserTask;
import com.iflytek.utils.function.Consumer;
import com.iflytek.view.ViewHelper2;

final class TaskListDialogCallback implements Consumer {
    private final TaskListActivity.TaskAdapter listener;
    private final UserTask task;
    private final ViewHelper2 view;

    private TaskListDialogCallback(TaskListActivity.TaskAdapter listener, UserTask task, ViewHelper2 view) {
        this.listener = listener;
        this.task = task;
        this.view = view;
    }

    public static Consumer create(TaskListActivity.TaskAdapter listener, UserTask task, ViewHelper2 view) {
        return new TaskListDialogCallback(listener, task, view);
    }

    /**
     * onTaskEnded is static, so the stored adapter is not passed to it; a value that is not a
     * Boolean throws ClassCastException at the cast.
     */
    @Override
    public final void accept(Object t) {
        TaskListActivity.TaskAdapter.onTaskEnded(task, view, (Boolean) t);
    }
}
