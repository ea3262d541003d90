/*
 * Captures a text and, when run, passes it to the static ReceivedCommentActivity.sendComment. It
 * holds no activity instance, only the string.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class ReceivedCommentSendAction implements Action {
    private final String text;

    private ReceivedCommentSendAction(String text) {
        this.text = text;
    }

    public static Action create(String text) {
        return new ReceivedCommentSendAction(text);
    }

    @Override
    public final void run() {
        ReceivedCommentActivity.sendComment(this.text);
    }
}
