/*
 * Forwards the background seek bar's final position to the presenter's setVolume when the finger
 * is lifted, so positions passed during a drag send nothing.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

final class BgVolumeSeekListener extends SeekBarAdapter {
    final RecordTuneActivity activity;

    BgVolumeSeekListener(final RecordTuneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        this.activity.presenter.setVolume(seekBar.getProgress());
    }
}
