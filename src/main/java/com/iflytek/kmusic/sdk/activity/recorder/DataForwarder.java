/*
 * Bridges AudioRecorder callbacks from a FileRecorder's WavRecorder to that FileRecorder's
 * AudioSink, reading owner.listener on each call so a listener set later is still reached.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.recorder.AudioRecorder;

final class DataForwarder extends AudioRecorder.SimpleRecordCallback {
    final FileRecorder owner;

    DataForwarder(FileRecorder instance) {
        owner = instance;
    }

    @Override
    public final void onError(int code, String message) {
        if (owner.listener != null) {
            // Every recorder error is reported as status 1, whatever the code and message were.
            owner.listener.onStatus(1);
        }
    }

    @Override
    public final void onData(byte[] data, int length) {
        if (owner.listener != null) {
            owner.listener.onBuffer(data, length, owner.recorder.getChannels());
        }
    }
}
