/*
 * Runnable that passes false to the Consumer it was built with; MainThreadCallbackDispatcher posts
 * it from onError.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class FalseCallbackRunnable implements Runnable {
    private final Consumer callback;

    private FalseCallbackRunnable(Consumer callback) {
        this.callback = callback;
    }

    public static Runnable create(Consumer callback) {
        return new FalseCallbackRunnable(callback);
    }

    @Override
    public final void run() {
        callback.accept(false);
    }
}
