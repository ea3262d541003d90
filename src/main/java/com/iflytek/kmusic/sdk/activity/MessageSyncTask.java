package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.Functions;

/**
 * Action that syncs messages for the captured activity; the activity reference lives as long as
 * this action.
 */
final class MessageSyncTask implements Functions.Action {

    private final MessageActivity target;

    private MessageSyncTask(MessageActivity messageActivity) {
        this.target = messageActivity;
    }

    public static Functions.Action create(MessageActivity messageActivity) {
        return new MessageSyncTask(messageActivity);
    }

    @Override
    public final void run() {
        MessageActivity.syncMessages(target);
    }
}
