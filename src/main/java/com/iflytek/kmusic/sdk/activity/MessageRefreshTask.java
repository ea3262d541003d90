/*
 * Action bound to one MessageActivity; each run calls refreshBadgeCounts directly on that
 * instance.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class MessageRefreshTask implements Action {

    private final MessageActivity target;

    private MessageRefreshTask(MessageActivity messageActivity) {
        this.target = messageActivity;
    }

    /**
     * Because the constructor is private, create is the only way to obtain one, and each call
     * builds a new wrapper.
     */
    public static Action create(MessageActivity messageActivity) {
        return new MessageRefreshTask(messageActivity);
    }

    @Override
    public final void run() {
        target.refreshBadgeCounts();
    }
}
