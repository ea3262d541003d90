package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.Functions;

/**
 * Action that clears messages on the captured activity; it holds the activity strongly until the
 * action is released.
 */
final class MessageClearTask implements Functions.Action {

    private final MessageActivity target;

    private MessageClearTask(MessageActivity messageActivity) {
        this.target = messageActivity;
    }

    public static Functions.Action create(MessageActivity messageActivity) {
        return new MessageClearTask(messageActivity);
    }

    @Override
    public final void run() {
        MessageActivity.clearMessages(target);
    }
}
