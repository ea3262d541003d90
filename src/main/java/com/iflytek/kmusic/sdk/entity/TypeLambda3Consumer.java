package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

/**
 * Stateless singleton that forwards each task to UserTask.Type.openEditUserInfo, so one shared
 * instance serves every caller.
 */
final class TypeLambda3Consumer implements Consumer<UserTask> {
    private static final TypeLambda3Consumer INSTANCE = new TypeLambda3Consumer();

    private TypeLambda3Consumer() {
    }

    public static Consumer<UserTask> getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(UserTask task) {
        UserTask.Type.openEditUserInfo(task);
    }
}
