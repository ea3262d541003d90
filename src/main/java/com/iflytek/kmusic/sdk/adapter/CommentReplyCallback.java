/*
 * Captures one adapter and one comment, so a long press hands that comment to the adapter's
 * current reply listener, looked up at run time and skipped when null.
 */
package com.iflytek.kmusic.sdk.adapter;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Action;

final class CommentReplyCallback implements Action {
    private final CommentAdapter adapter;
    private final Comment comment;

    private CommentReplyCallback(CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public static Action create(CommentAdapter adapter, Comment comment) {
        return new CommentReplyCallback(adapter, comment);
    }

    @Override
    public final void run() {
        if (this.adapter.onReplyListener != null) {
            this.adapter.onReplyListener.accept(this.comment);
        }
    }
}
