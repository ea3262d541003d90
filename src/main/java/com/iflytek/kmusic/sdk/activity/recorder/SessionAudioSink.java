/*
 * AudioSink for a RecordSession: it ignores start and audio data, stops the session and closes the
 * view on any error, and finishes the recording when told to stop.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ToastUtils;

final class SessionAudioSink implements RecordEngine.AudioSink {
    final RecordSession session;

    SessionAudioSink(RecordSession instance) {
        session = instance;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStatus(int error) {
        LogUtils.error(RecordSession.TAG, "record error : " + error);
        ToastUtils.showError(R.string.ksdk_hint_record_error);
        session.stopRecording();
        // The session is stopped first, so the timer and engine are down before the view finishes.
        session.completionCallback.onFinish();
    }

    @Override
    public final void onBuffer(byte[] buffer, int offset, int length) {
    }

    @Override
    public final void onStop() {
        session.finishRecording();
    }
}
