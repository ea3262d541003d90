/*
 * Wraps one MessageActivity as a no-argument Action whose run passes that activity to the static
 * MessageActivity.clearMessages.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class MessageClearTask implements Action {

    /**
     * Set once in the constructor, so every run acts on the same activity instance.
     */
    private final MessageActivity target;

    private MessageClearTask(MessageActivity messageActivity) {
        this.target = messageActivity;
    }

    public static Action create(MessageActivity messageActivity) {
        return new MessageClearTask(messageActivity);
    }

    @Override
    public final void run() {
        MessageActivity.clearMessages(target);
    }
}
