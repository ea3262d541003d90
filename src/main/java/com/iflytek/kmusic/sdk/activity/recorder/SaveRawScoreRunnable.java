/*
 * Runnable scheduled once by RecordListener.onStart; it starts the presenter's score tracker on
 * the raw exml file, using the engine's input level as read when it runs.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;

final class SaveRawScoreRunnable implements Runnable {
    private final RecordListener recordListener;

    private SaveRawScoreRunnable(RecordListener listener) {
        recordListener = listener;
    }

    public static Runnable create(RecordListener listener) {
        return new SaveRawScoreRunnable(listener);
    }

    @Override
    public final void run() {
        recordListener.recorder.$scoreTracker.start(ScoringPaths.SongFiles.rawExmlFile, recordListener.recorder.engine.getInputLevel());
    }
}
