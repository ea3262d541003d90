/*
 * Action that calls RecordPresenter.resetRecording on the presenter bound at creation, each time
 * it runs.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

/**
 * 委托调用 {@link RecordPresenter#resetRecording}
 */
final class RecorderResetCallback implements Action {
    private final RecordPresenter recorder;

    private RecorderResetCallback(RecordPresenter instance) {
        this.recorder = instance;
    }

    public static Action create(RecordPresenter instance) {
        return new RecorderResetCallback(instance);
    }

    @Override
    public final void run() {
        RecordPresenter.resetRecording(recorder);
    }
}
