/*
 * Passes the person-voice seek bar's position, 0 to 20 as the activity sets it up, to the
 * presenter's setEffectLevel when touch tracking stops.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.widget.SeekBar;

import com.iflytek.kmusic.sdk.callbacks.SeekBarAdapter;

final class PersonVoiceSeekListener extends SeekBarAdapter {
    final RecordTuneActivity activity;

    PersonVoiceSeekListener(final RecordTuneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        this.activity.presenter.setEffectLevel(seekBar.getProgress());
    }
}
