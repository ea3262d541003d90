/*
 * Stateless Consumer with one shared instance; accept casts its argument to Works and passes it to
 * ReceivedFlowerActivity.onFlowerWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.entity.Works;

final class ReceivedFlowerWorksConsumer implements Consumer {

    private static final ReceivedFlowerWorksConsumer instance = new ReceivedFlowerWorksConsumer();

    private ReceivedFlowerWorksConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object works) {
        ReceivedFlowerActivity.onFlowerWorks((Works) works);
    }
}
