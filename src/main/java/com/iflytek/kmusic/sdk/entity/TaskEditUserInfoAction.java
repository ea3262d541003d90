package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

/**
 * Stateless singleton that forwards each task to UserTask.Type.openEditUserInfo, so one shared
 * instance serves every caller.
 */
final class TaskEditUserInfoAction implements Consumer<UserTask> {
    /**
     * Created when the class loads, so getInstance always returns the same instance.
     */
    private static final TaskEditUserInfoAction INSTANCE = new TaskEditUserInfoAction();

    private TaskEditUserInfoAction() {
    }

    public static Consumer<UserTask> getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(UserTask task) {
        UserTask.Type.openEditUserInfo(task);
    }
}
