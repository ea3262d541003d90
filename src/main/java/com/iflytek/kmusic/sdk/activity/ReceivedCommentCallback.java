/*
 * Defers a delete-all report for one comment: running the action calls
 * ReceivedCommentActivity.reportDeleteAll with the comment id and event captured when the action
 * was built.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.DynamicEvent;
import com.iflytek.utils.function.Action;

final class ReceivedCommentCallback implements Action {
    private final ReceivedCommentActivity activity;
    private final String commentId;
    private final DynamicEvent event;

    private ReceivedCommentCallback(ReceivedCommentActivity activity, String commentId, DynamicEvent event) {
        this.activity = activity;
        this.commentId = commentId;
        this.event = event;
    }

    public static Action create(ReceivedCommentActivity activity, String commentId, DynamicEvent event) {
        return new ReceivedCommentCallback(activity, commentId, event);
    }

    /**
     * reportDeleteAll is static, so run hands it only commentId and event, which are exactly the
     * values given to create.
     */
    @Override
    public final void run() {
        ReceivedCommentActivity.reportDeleteAll(commentId, event);
    }
}
