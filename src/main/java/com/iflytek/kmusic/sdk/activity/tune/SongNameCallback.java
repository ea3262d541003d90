/*
 * Takes the name entered in the song-name dialog, builds a new Song with that name and a random
 * uuid, stores it in the presenter's tuneState and reruns the deferred action.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

final class SongNameCallback implements Consumer {
    private final RecordTunePresenter presenter;
    private final Runnable action;

    private SongNameCallback(RecordTunePresenter presenter, Runnable action) {
        this.presenter = presenter;
        this.action = action;
    }

    public static Consumer create(RecordTunePresenter presenter, Runnable action) {
        return new SongNameCallback(presenter, action);
    }

    @Override
    public final void accept(Object param) {
        String name = (String) param;
        Song song = new Song();
        song.name = name;
        song.uuid = AppUtils2.randomUuid();
        // The song is set before the action runs, and this is what lets ensureSongName return
        // false on the second pass.
        presenter.tuneState.song = song;
        action.run();
    }
}
