/*
 * Play button action that flips the playback state on each click.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class PlayToggleListener implements Action {
    private final RecordTuneActivity activity;

    private PlayToggleListener(final RecordTuneActivity activity) {
        this.activity = activity;
    }

    public static Action create(final RecordTuneActivity activity) {
        return new PlayToggleListener(activity);
    }

    @Override
    public void run() {
        // Whether this is a pause or a resume depends on the presenter's state at click time.
        if (this.activity.presenter.isPaused()) {
            this.activity.presenter.resume();
        } else {
            this.activity.presenter.pause();
        }
    }
}
