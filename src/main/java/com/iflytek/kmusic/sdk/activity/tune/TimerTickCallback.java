/*
 * Runs on each tick of the presenter's repeating timer, pushing the player's current position and
 * duration to the view's progress display; the tick argument is ignored.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Consumer;

final class TimerTickCallback implements Consumer {
    private final RecordTunePresenter presenter;

    private TimerTickCallback(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordTunePresenter presenter) {
        return new TimerTickCallback(presenter);
    }

    @Override
    public final void accept(Object id) {
        presenter.view.updateProgress(presenter.recorder.getPosition(), presenter.recorder.getDuration());
    }
}
