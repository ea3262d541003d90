/*
 * Runnable that passes true to the Consumer it was built with; MainThreadCallbackDispatcher posts
 * it on the main thread from onComplete.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class TrueCallbackRunnable implements Runnable {
    private final Consumer callback;

    private TrueCallbackRunnable(Consumer callback) {
        this.callback = callback;
    }

    public static Runnable create(Consumer callback) {
        return new TrueCallbackRunnable(callback);
    }

    @Override
    public final void run() {
        callback.accept(true);
    }
}
