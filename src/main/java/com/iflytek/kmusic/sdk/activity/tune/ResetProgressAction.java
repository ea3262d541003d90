/*
 * Serves as the tune player's start listener and is also run by CleanupAction. It sets the view's
 * progress to zero out of the current duration and marks the view as not playing.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class ResetProgressAction implements com.iflytek.utils.function.Action {
    private final RecordTunePresenter presenter;

    private ResetProgressAction(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(RecordTunePresenter presenter) {
        return new ResetProgressAction(presenter);
    }

    @Override
    public final void run() {
        presenter.view.updateProgress(0, presenter.recorder.getDuration());
        presenter.view.setPlaying(false);
    }
}
