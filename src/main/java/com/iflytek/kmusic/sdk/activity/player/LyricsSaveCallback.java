package com.iflytek.kmusic.sdk.activity.player;

import java.io.File;

import com.iflytek.utils.function.BiConsumer;

/**
 * Lyrics resource load callback — passes the success flag and resulting file to the presenter.
 */
final class LyricsSaveCallback implements BiConsumer {
    private final PlayerPresenter owner;
    private final File file;
    private LyricsSaveCallback(PlayerPresenter owner, File file) {
        this.owner = owner;
        this.file = file;
    }
    public static BiConsumer create(PlayerPresenter owner, File file) {
        return new LyricsSaveCallback(owner, file);
    }
    @Override
    public final void accept(Object success, Object lrcFile) {
        // The first argument is cast to Boolean and the second to File; a mismatched type throws
        // ClassCastException.
        owner.saveLyricsAndParse(file, (Boolean) success, (File) lrcFile);
    }
}
