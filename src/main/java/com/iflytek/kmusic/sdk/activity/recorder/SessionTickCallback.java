/*
 * Timer callback run by RecordSession on each tick; it pushes the engine's duration and position
 * to the view and ends the session once duration reaches position.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class SessionTickCallback implements Consumer {
    private final RecordSession session;

    private SessionTickCallback(RecordSession instance) {
        session = instance;
    }

    public static Consumer create(RecordSession session) {
        return new SessionTickCallback(session);
    }

    @Override
    public final void accept(final Object data) {
        int duration = session.recorder.getDuration();
        int position = session.recorder.getPosition();
        session.completionCallback.updateProgress(duration, position);
        // With FileRecorder's fixed 300000 position, 299000 keeps going while 300000 calls onStop,
        // which runs finishRecording.
        if (duration >= position) {
            session.recorderListener.onStop();
        }
    }
}
