/*
 * Consumer that casts each received item to Comment and asks the activity to show its comment menu
 * for that comment.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Consumer;

final class WorksPlayCommentConsumer implements Consumer {
    private final WorksPlayActivity activity;

    private WorksPlayCommentConsumer(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(WorksPlayActivity activity) {
        return new WorksPlayCommentConsumer(activity);
    }

    @Override // com.iflytek.utils.function.Consumer
    public final void accept(Object item) {
        // A non-Comment item throws ClassCastException, while null passes through to
        // showCommentMenu unchanged.
        activity.showCommentMenu((Comment) item);
    }
}
