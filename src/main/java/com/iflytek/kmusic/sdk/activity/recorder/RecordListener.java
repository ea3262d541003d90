/*
 * AudioSink for a RecordPresenter's scored recording: on start it may begin score tracking and
 * prepares the accompaniment, it feeds audio buffers to the presenter's score tracker, and on
 * error or stop it hands control back to the presenter.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ToastUtils;

final class RecordListener implements RecordEngine.AudioSink {

    final RecordPresenter recorder;

    RecordListener(RecordPresenter instance) {
        recorder = instance;
    }

    @Override
    public final void onStart() {
        if (recorder.song.isSupportScore()) {
            // Score tracking is started once on the scheduler, and only for songs that support
            // scoring.
            TaskScheduler.INSTANCE.once(SaveRawScoreRunnable.create(this));
        }
        // The song's MP3 is converted to the accompaniment WAV; a failed conversion is reported
        // through onStatus(-999).
        RecordPresenter.checkPermission(recorder, PermissionResultCallback.create(this));
    }

    @Override
    public final void onStatus(int error) {
        LogUtils.error(RecordPresenter.TAG, "record error : " + error);
        // Status 1 is what DataForwarder sends for any recorder error and is shown as a permission
        // failure; other codes, such as -999 from a failed conversion, get the generic record
        // error.
        if (1 == error) {
            ToastUtils.showError(R.string.ksdk_basic_tips_permission_err);
        } else {
            ToastUtils.showError(R.string.ksdk_hint_record_error);
        }
        recorder.stopAndReset();
        recorder.view.onFinish();
    }

    @Override
    public final void onBuffer(byte[] buffer, int offset, int length) {
        recorder.$scoreTracker.getBuffer().write(buffer, offset, length);
    }

    @Override
    public final void onStop() {
        recorder.finishAndOpenTune();
    }
}
