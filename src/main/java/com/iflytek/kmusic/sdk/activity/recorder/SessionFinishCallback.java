/*
 * Action that runs RecordSession.finishRecording on its session, so a too-short recording only
 * shows a toast and keeps going.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class SessionFinishCallback implements Action {
    private final RecordSession session;

    private SessionFinishCallback(RecordSession recordSession) {
        session = recordSession;
    }

    public static Action create(RecordSession session) {
        return new SessionFinishCallback(session);
    }

    @Override
    public final void run() {
        session.finishRecording();
    }
}
