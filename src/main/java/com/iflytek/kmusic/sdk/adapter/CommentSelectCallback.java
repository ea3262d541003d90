/*
 * Captures one adapter and one comment, so a row tap hands that comment to the adapter's current
 * select listener, looked up at run time and skipped when null.
 */
package com.iflytek.kmusic.sdk.adapter;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Action;

final class CommentSelectCallback implements Action {
    private final CommentAdapter adapter;
    private final Comment comment;

    private CommentSelectCallback(CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public static Action create(CommentAdapter adapter, Comment comment) {
        return new CommentSelectCallback(adapter, comment);
    }

    @Override
    public final void run() {
        if (this.adapter.onSelectListener != null) {
            this.adapter.onSelectListener.accept(this.comment);
        }
    }
}
