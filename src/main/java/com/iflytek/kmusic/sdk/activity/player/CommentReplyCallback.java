/*
 * Adapts a Consumer to PlayerPresenter.replyTo: the comment is fixed when the callback is created,
 * and the reply text arrives as the accepted value.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Consumer;

/**
 * Passes the entered reply text for a comment to the presenter.
 */
final class CommentReplyCallback implements Consumer {
    private final PlayerPresenter owner;
    private final Comment comment;
    private CommentReplyCallback(PlayerPresenter owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }
    public static Consumer create(PlayerPresenter owner, Comment comment) {
        return new CommentReplyCallback(owner, comment);
    }
    @Override
    public final void accept(Object text) {
        // The value is cast to String, so any other non-null type throws ClassCastException, while
        // null passes through unchanged.
        owner.replyTo(comment, (String) text);
    }
}
