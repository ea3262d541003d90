package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.Functions;

/**
 * Stateless consumer that opens a work from the flower list; one shared instance serves every
 * caller.
 */
final class ReceivedFlowerWorksConsumer implements Functions.Consumer {

    private static final ReceivedFlowerWorksConsumer instance = new ReceivedFlowerWorksConsumer();

    private ReceivedFlowerWorksConsumer() {
    }

    public static Functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // A non-Works argument throws ClassCastException.
        ReceivedFlowerActivity.onFlowerWorks((Works) obj);
    }
}
