package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

/**
 * Holds the mvid, reply id and sender uid; the accepted object is cast to String, so a value of any other type
 * throws ClassCastException.
 */
final class ReceivedCommentSentConsumer implements Consumer {
    private final String mvid;
    private final String replyId;
    private final int fromUid;

    private ReceivedCommentSentConsumer(String mvid, String replyId, int fromUid) {
        this.mvid = mvid;
        this.replyId = replyId;
        this.fromUid = fromUid;
    }

    public static Consumer create(String mvid, String replyId, int fromUid) {
        return new ReceivedCommentSentConsumer(mvid, replyId, fromUid);
    }

    @Override
    public final void accept(Object commentText) {
        ReceivedCommentActivity.handleSent(this.mvid, this.replyId, this.fromUid, (String) commentText);
    }
}
