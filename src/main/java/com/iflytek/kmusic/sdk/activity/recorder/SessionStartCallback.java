/*
 * Action that calls startRecording on its RecordSession; running it again replaces the timer and
 * resumes the same recorder if it was only paused.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class SessionStartCallback implements Action {
    private final RecordSession session;

    private SessionStartCallback(RecordSession recordSession) {
        session = recordSession;
    }

    public static Action create(RecordSession session) {
        return new SessionStartCallback(session);
    }

    @Override
    public final void run() {
        session.startRecording();
    }
}
