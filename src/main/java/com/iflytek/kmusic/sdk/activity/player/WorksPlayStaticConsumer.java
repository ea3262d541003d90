/*
 * Stateless Consumer that ignores the item it receives and calls the static
 * WorksPlayActivity.onRequestSuccess. A single shared instance is handed out through getInstance.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Consumer;

final class WorksPlayStaticConsumer implements Consumer {
    private static final WorksPlayStaticConsumer INSTANCE = new WorksPlayStaticConsumer();

    private WorksPlayStaticConsumer() {
    }

    @Override // com.iflytek.utils.function.Consumer
    public final void accept(Object item) {
        WorksPlayActivity.onRequestSuccess();
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
