/*
 * Re-sing button action that calls the presenter's openRecordScreen. It holds the presenter
 * directly rather than the activity.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class ReSingListener implements Action {
    private final RecordTunePresenter presenter;

    private ReSingListener(final RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(final RecordTunePresenter presenter) {
        return new ReSingListener(presenter);
    }

    @Override
    public void run() {
        this.presenter.openRecordScreen();
    }
}
