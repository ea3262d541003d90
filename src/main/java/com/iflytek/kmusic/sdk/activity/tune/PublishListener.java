/*
 * Publish button action that calls the presenter's requestPublish. It holds the presenter directly
 * rather than the activity.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class PublishListener implements Action {
    private final RecordTunePresenter presenter;

    private PublishListener(final RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(final RecordTunePresenter presenter) {
        return new PublishListener(presenter);
    }

    @Override
    public void run() {
        this.presenter.requestPublish();
    }
}
