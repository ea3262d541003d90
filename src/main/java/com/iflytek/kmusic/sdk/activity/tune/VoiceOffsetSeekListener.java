/*
 * Turns the offset seek bar's final position into a signed offset for the presenter.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

final class VoiceOffsetSeekListener extends SeekBarAdapter {
    final RecordTuneActivity activity;

    VoiceOffsetSeekListener(final RecordTuneActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The progress is clamped to 0..100, multiplied by 20 and shifted by -1000. For example, 0
     * gives -1000, the initial 50 gives 0, and 100 gives 1000. The result goes to
     * presenter.setProgress.
     */
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // maps 0..100 to -1000..1000
        this.activity.presenter.setProgress(Math.max(0, Math.min(seekBar.getProgress(), 100)) * 20 - 1000);
    }
}
