/*
 * Network callback that hands the response, together with the stored Consumer, to the static
 * TaskAdapter.handleCompleteTaskResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

final class TaskListNetCallback implements IChangAPI.Callback2 {
    private final Consumer callback;

    private TaskListNetCallback(Consumer callback) {
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(Consumer callback) {
        return new TaskListNetCallback(callback);
    }

    /**
     * The consumer is not called here; handleCompleteTaskResult decides whether and how it runs,
     * and code and exception are not forwarded.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        TaskListActivity.TaskAdapter.handleCompleteTaskResult(callback, response);
    }
}
