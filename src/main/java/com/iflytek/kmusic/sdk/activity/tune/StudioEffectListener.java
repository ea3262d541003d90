/*
 * Click action that switches the presenter to the studio effect mode. The static create factory
 * hides the constructor and returns the listener typed as a plain Action.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.utils.function.Action;

final class StudioEffectListener implements Action {
    private final RecordTuneActivity activity;

    private StudioEffectListener(final RecordTuneActivity activity) {
        this.activity = activity;
    }

    public static Action create(final RecordTuneActivity activity) {
        return new StudioEffectListener(activity);
    }

    @Override
    public void run() {
        this.activity.presenter.setEffect(EffectPlayer.EffectMode.STUDIO);
    }
}
