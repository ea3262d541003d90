/*
 * Counts recorded time. RecordingTask sets the notification period to 20 ms worth of frames, and
 * each notification adds 20 to the recorder's recordedTime.
 */
package com.iflytek.recorder;

import android.media.AudioRecord;

/**
 * 录音位置回调，每个通知周期累计 20ms 的录音时长
 */
final class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    final AudioRecorder recorder;

    RecordPositionListener(AudioRecorder audioRecorder) {
        recorder = audioRecorder;
    }

    @Override
    public final void onMarkerReached(AudioRecord record) {
    }

    @Override
    public final void onPeriodicNotification(AudioRecord record) {
        // Time is not counted while stopped, before onStart has run, or while leading bytes are
        // still being skipped.
        if (!this.recorder.stopped && !this.recorder.starting && (this.recorder
                .skipBytes <= 0)) {
            this.recorder.recordedTime += 20;
        }
    }
}
