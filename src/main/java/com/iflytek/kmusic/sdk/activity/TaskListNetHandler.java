/*
 * Network callback that passes the response and the stored BiConsumer to the static
 * TaskListActivity.handleTaskListResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.BiConsumer;

final class TaskListNetHandler implements IChangAPI.Callback2 {
    private final BiConsumer callback;

    private TaskListNetHandler(BiConsumer callback) {
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(BiConsumer callback) {
        return new TaskListNetHandler(callback);
    }

    /**
     * The BiConsumer is passed on rather than called here, and the code and exception arguments
     * are not used.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        TaskListActivity.handleTaskListResult(callback, response);
    }
}
