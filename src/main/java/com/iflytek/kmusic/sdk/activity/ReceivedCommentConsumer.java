/*
 * Stateless Consumer with one shared instance; accept casts its argument to Works and hands it to
 * ReceivedCommentActivity.onCommentWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.entity.Works;

final class ReceivedCommentConsumer implements Consumer {

    private static final ReceivedCommentConsumer instance = new ReceivedCommentConsumer();

    private ReceivedCommentConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object works) {
        ReceivedCommentActivity.onCommentWorks((Works) works);
    }
}
