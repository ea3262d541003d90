package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

/**
 * Holds an id, text and type; the accepted object is cast to String, so a value of any other type
 * throws ClassCastException.
 */
final class ReceivedCommentSentConsumer implements Consumer {
    private final String id;
    private final String text;
    private final int type;

    private ReceivedCommentSentConsumer(String id, String text, int type) {
        this.id = id;
        this.text = text;
        this.type = type;
    }

    public static Consumer create(String id, String text, int type) {
        return new ReceivedCommentSentConsumer(id, text, type);
    }

    @Override
    public final void accept(Object commentText) {
        ReceivedCommentActivity.handleSent(this.id, this.text, this.type, (String) commentText);
    }
}
