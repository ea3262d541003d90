/*
 * Forwards recorder events to the controller's result sink. Error codes go to onStatus, and each
 * data buffer goes to onBuffer with the current recorder's channel count. When no sink is set,
 * these events are dropped.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.recorder.AudioRecorder;

/**
 * 录音数据回调，转发给结果回调
 */
final class RecordStreamCallback extends AudioRecorder.SimpleRecordCallback {

    final RecordController recorder;

    RecordStreamCallback(RecordController controller) {
        super();
        recorder = controller;
    }

    @Override
    public final void onError(int code, String msg) {
        if (recorder.resultCallback != null) {
            recorder.resultCallback.onStatus(code);
        }
    }

    @Override
    public final void onData(byte[] data, int length) {
        if (recorder.resultCallback != null) {
            recorder.resultCallback.onBuffer(data, length, recorder.recorder.getChannels());
        }
    }
}
