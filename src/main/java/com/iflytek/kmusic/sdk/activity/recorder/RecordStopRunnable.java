/*
 * Scheduled once by RecordController.stopRecording. It seeks the current recorder to the requested
 * position, clears the pending flag and then runs the callback.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

/**
 * 在后台将录音定位到指定位置后执行回调
 */
final class RecordStopRunnable implements Runnable {

    private final RecordController recorder;
    private final int position;
    private final Action callback;

    private RecordStopRunnable(RecordController controller, int position, Action callback) {
        this.recorder = controller;
        this.position = position;
        this.callback = callback;
    }

    public static Runnable create(RecordController controller, int position, Action callback) {
        return new RecordStopRunnable(controller, position, callback);
    }

    @Override
    public final void run() {
        if (recorder.recorder != null) {
            try {
                // Seek failures are swallowed. When no recorder exists the seek is skipped, but
                // the flag is still cleared and the callback still runs.
                recorder.recorder.seek(position);
            } catch (Exception e) {
            }
        }

        // The flag is cleared before the callback, so the callback itself can call stopRecording
        // again.
        recorder.recording = false;
        if (callback != null) {
            callback.run();
        }
    }
}
