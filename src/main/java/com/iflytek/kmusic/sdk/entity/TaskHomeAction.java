/*
 * A stateless singleton consumer for COMMENT tasks that casts its argument to UserTask and calls
 * openHomeForComment; other argument types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class TaskHomeAction
    implements
        Consumer {

    private static final TaskHomeAction instance = new TaskHomeAction();


    private TaskHomeAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object task) {
        UserTask.Type.openHomeForComment((UserTask) task);
    }
}
