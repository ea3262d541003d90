/*
 * Holds a deferred save request that runs once the song-name dialog supplies a name; it re-enters
 * requestSave, which then finds a song and saves the take.
 */
package com.iflytek.kmusic.sdk.activity.tune;

final class RequestSaveAction implements Runnable {
    private final RecordTunePresenter presenter;

    private RequestSaveAction(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(RecordTunePresenter presenter) {
        return new RequestSaveAction(presenter);
    }

    @Override
    public final void run() {
        presenter.requestSave();
    }
}
