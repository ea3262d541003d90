/*
 * Defers a comment confirmation: create captures a comment, and run later hands it to the static
 * onCommentConfirmed of the activity class.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.utils.function.Action;

final class CommentRunnable implements Action {
    private final WorksPlayActivity activity;
    private final Comment comment;

    private CommentRunnable(WorksPlayActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    public static Action create(WorksPlayActivity activity, Comment comment) {
        return new CommentRunnable(activity, comment);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        // Because this call is static, the comment captured at creation is the only value passed
        // to it.
        WorksPlayActivity.onCommentConfirmed(comment);
    }
}
