/*
 * Supplies empty callbacks so subclasses override only the SeekBar events they need.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.widget.SeekBar;

public abstract class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
