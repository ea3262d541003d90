/*
 * Action that holds a key string and, on each run, passes it to the static
 * ReceivedFlowerActivity.loadFlowerById.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class ReceivedFlowerIdTask implements Action {

    /**
     * Stored as given, with no null or empty check here.
     */
    private final String flowerKey;

    private ReceivedFlowerIdTask(String flowerKey) {
        this.flowerKey = flowerKey;
    }

    public static Action create(String flowerKey) {
        return new ReceivedFlowerIdTask(flowerKey);
    }

    @Override
    public final void run() {
        ReceivedFlowerActivity.loadFlowerById(flowerKey);
    }
}
