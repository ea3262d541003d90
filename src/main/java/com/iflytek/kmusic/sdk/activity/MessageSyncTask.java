/*
 * Action bound at creation to one MessageActivity; running it passes that activity to the static
 * MessageActivity.syncMessages.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class MessageSyncTask implements Action {

    private final MessageActivity target;

    private MessageSyncTask(MessageActivity messageActivity) {
        this.target = messageActivity;
    }

    /**
     * Each call returns a fresh wrapper, so separate activities never share a task.
     */
    public static Action create(MessageActivity messageActivity) {
        return new MessageSyncTask(messageActivity);
    }

    @Override
    public final void run() {
        MessageActivity.syncMessages(target);
    }
}
