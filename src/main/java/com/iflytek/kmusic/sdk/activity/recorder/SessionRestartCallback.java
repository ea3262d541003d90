/*
 * Action that restarts a RecordSession: stopping first clears the engine's recorder and the timer,
 * so startRecording builds a fresh recorder and a new timer.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class SessionRestartCallback implements Action {
    private final RecordSession session;

    private SessionRestartCallback(RecordSession recordSession) {
        session = recordSession;
    }

    public static Action create(RecordSession session) {
        return new SessionRestartCallback(session);
    }

    @Override
    public final void run() {
        session.stopRecording();
        session.startRecording();
    }
}
