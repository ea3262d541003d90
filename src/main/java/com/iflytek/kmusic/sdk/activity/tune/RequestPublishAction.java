/*
 * Holds a deferred publish request that runs once the song-name dialog supplies a name; it
 * re-enters requestPublish, which then finds a song and goes on to save.
 */
package com.iflytek.kmusic.sdk.activity.tune;

final class RequestPublishAction implements Runnable {
    private final RecordTunePresenter presenter;

    private RequestPublishAction(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(RecordTunePresenter presenter) {
        return new RequestPublishAction(presenter);
    }

    @Override
    public final void run() {
        presenter.requestPublish();
    }
}
