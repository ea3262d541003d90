/*
 * WavConverter progress callback that reports the outcome to a Consumer on the Android main
 * thread: onComplete posts a true result and onError a false one.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.os.Handler;
import android.os.Looper;
import com.iflytek.player.mp3.WavConverter;
import com.iflytek.utils.function.Consumer;

final class MainThreadCallbackDispatcher extends WavConverter.ProgressCallback {
    final Consumer callback;
    final RecordPresenter recorder;

    MainThreadCallbackDispatcher(RecordPresenter instance, Consumer callback) {
        recorder = instance;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        // With no callback the outcome is dropped silently.
        if (callback != null) {
            // A Handler on the main looper makes the Consumer run on the UI thread, whichever
            // thread finished the work.
            new Handler(Looper.getMainLooper()).post(TrueCallbackRunnable.create(callback));
        }
    }

    @Override
    public final void onError() {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(FalseCallbackRunnable.create(callback));
        }
    }
}
