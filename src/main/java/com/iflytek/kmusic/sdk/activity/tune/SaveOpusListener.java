/*
 * Save button action that calls the presenter's requestSave. It holds the presenter directly
 * rather than the activity.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class SaveOpusListener implements Action {
    private final RecordTunePresenter presenter;

    private SaveOpusListener(final RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(final RecordTunePresenter presenter) {
        return new SaveOpusListener(presenter);
    }

    @Override
    public void run() {
        this.presenter.requestSave();
    }
}
