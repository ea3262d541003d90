/*
 * Forwards each consumed item to the presenter's replyTo after casting it to Comment, so a generic
 * Consumer slot can trigger a reply.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Consumer;

final class CommentPostForwarder implements Consumer {
    private final PlayerPresenter controller;

    private CommentPostForwarder(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Consumer create(PlayerPresenter controller) {
        return new CommentPostForwarder(controller);
    }

    @Override // com.iflytek.utils.function.Consumer
    public final void accept(Object item) {
        // A null item passes the cast and reaches replyTo as null, while an item of any other type
        // throws ClassCastException here.
        controller.replyTo((Comment) item);
    }
}
