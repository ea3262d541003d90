/*
 * Sends the final position of the activity's progress bar to the presenter's setEchoLevel when
 * touch tracking ends; moves during a drag are not sent.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

final class ProgressSeekListener extends SeekBarAdapter {
    final RecordTuneActivity activity;

    ProgressSeekListener(final RecordTuneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        this.activity.presenter.setEchoLevel(seekBar.getProgress());
    }
}
