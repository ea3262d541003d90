/*
 * Takes the lyrics parsed by LyricsLoadTask and hands them to the presenter's view for display.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.utils.function.Consumer;

final class LyricsLoadedCallback implements Consumer {
    private final RecordTunePresenter presenter;

    private LyricsLoadedCallback(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordTunePresenter presenter) {
        return new LyricsLoadedCallback(presenter);
    }

    @Override
    public final void accept(Object model) {
        // The cast assumes the task returned a LyricsInfo; any other type throws
        // ClassCastException.
        presenter.view.showLyrics((LyricsInfo) model);
    }
}
