/*
 * Drives a plain voice recording into ScoringPaths.SongFiles.recordFile through a FileRecorder,
 * with a SessionTickCallback every 1000 that pushes progress to the RecordView. startRecording and
 * stopRecording start and stop the engine together with that timer. finishRecording enforces a
 * minimum length, then opens RecordTuneActivity with a VOICE result and tells the view it has
 * finished.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.tune.RecordTuneActivity;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.ToastUtils;

/**
 * 纯录音的会话，直接录音到文件。
 */
final class RecordSession {
    final RecordEngine.AudioSink recorderListener = new SessionAudioSink(this);
    RecordEngine recorder;
    RecordView completionCallback;
    static final String TAG = RecordSession.class.getSimpleName();
    private String timerTaskId;

    RecordSession(RecordView callback) {
        FileRecorder fileRecorder = new FileRecorder(ScoringPaths.SongFiles.recordFile);
        fileRecorder.setListener(recorderListener);
        recorder = fileRecorder;
        completionCallback = callback;
    }

    final void startRecording() {
        recorder.start();
        // Stopping the previous task first keeps repeated starts from stacking timers.
        TaskScheduler.INSTANCE.stopTask(timerTaskId);
        timerTaskId = TaskScheduler.INSTANCE.forever(1000L, null, SessionTickCallback.create(this));
    }

    final void stopRecording() {
        recorder.pause();
        TaskScheduler.INSTANCE.stopTask(timerTaskId);
        recorder.stop();
    }

    final void finishRecording() {
        // Below 30000 only a toast is shown and recording goes on: 29999 keeps recording, 30000
        // stops and finishes.
        if (recorder.getScore() < 30000) {
            ToastUtils.showText(R.string.ksdk_hint_record_time_too_short);
        } else {
            stopRecording();
            if (ScoringPaths.SongFiles.recordFile.exists()) {
                RecordTuneActivity.TuneResult tuneResult = new RecordTuneActivity.TuneResult();
                tuneResult.isSingComplete = true;
                tuneResult.score = 0;
                tuneResult.opusType = OpusType.VOICE;
                tuneResult.song = null;
                Router.build(RecordTuneActivity.class)
                        .putExtra("options", tuneResult)
                        .navigate();
            } else {
                ToastUtils.showinfo("record file prepare error!");
            }
            // Runs whether or not the record file existed.
            completionCallback.onFinish();
        }
    }
}
