/*
 * Forwards each consumed item to the presenter's replyTo, casting it to Comment first, so a
 * generic Consumer callback can start a reply.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Consumer;

final class CommentSubmitForwarder implements Consumer {
    private final PlayerPresenter controller;

    private CommentSubmitForwarder(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Consumer create(PlayerPresenter controller) {
        return new CommentSubmitForwarder(controller);
    }

    @Override // com.iflytek.utils.function.Consumer
    public final void accept(Object item) {
        // The same cast rule applies: null reaches replyTo as null, and a non-Comment item throws
        // ClassCastException.
        controller.replyTo((Comment) item);
    }
}
