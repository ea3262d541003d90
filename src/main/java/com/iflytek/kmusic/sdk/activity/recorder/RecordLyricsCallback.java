/*
 * Consumer for parsed lyrics: it casts the value to LyricsInfo and shows it on the presenter's
 * view. setSong schedules it together with RecordLyricsSupplier.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.utils.function.Consumer;

final class RecordLyricsCallback implements Consumer {

    private final RecordPresenter presenter;

    private RecordLyricsCallback(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordPresenter presenter) {
        return new RecordLyricsCallback(presenter);
    }

    @Override
    public void accept(Object value) {
        presenter.view.showLyrics((LyricsInfo) value);
    }
}
