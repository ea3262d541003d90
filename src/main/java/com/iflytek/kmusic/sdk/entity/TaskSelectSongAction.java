/*
 * A stateless singleton consumer for SING tasks: it casts the argument to UserTask and calls
 * openSelectSong, and other argument types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class TaskSelectSongAction
    implements
        Consumer {

    private static final TaskSelectSongAction instance = new TaskSelectSongAction();


    private TaskSelectSongAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object task) {
        UserTask.Type.openSelectSong((UserTask) task);
    }
}
