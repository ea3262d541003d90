/*
 * Seek bar listener that seeks the presenter only when the user releases the thumb, using the
 * bar's final progress. Positions passed during the drag are ignored.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

final class ProgressSeekListener extends SeekBarAdapter {
    final WorksPlayActivity activity;

    ProgressSeekListener(WorksPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.presenter.seekTo(seekBar.getProgress());
    }
}
