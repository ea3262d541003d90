package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

/**
 * Stateless singleton that forwards each task to UserTask.Type.openHomeForShare, so one shared
 * instance serves every caller.
 */
final class TaskShareAction implements Consumer<UserTask> {
    private static final TaskShareAction INSTANCE = new TaskShareAction();

    private TaskShareAction() {
    }

    /**
     * Every call returns the same instance, so two results compare equal by identity.
     */
    public static Consumer<UserTask> getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(UserTask task) {
        UserTask.Type.openHomeForShare(task);
    }
}
