/*
 * Seeks when the user releases the thumb, not while dragging, and the seek is dropped unless
 * playback is active.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

/**
 * Seek bar controller.
 */
final class ProgressSeekListener2 extends SeekBarAdapter {
    final WorksPreviewActivity activity;

    ProgressSeekListener2(WorksPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        activity.presenter.seekTo(bar.getProgress());
    }
}
