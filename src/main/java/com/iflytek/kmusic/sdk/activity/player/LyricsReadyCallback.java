/*
 * Pushes the LyricsInfo produced by the lyrics loading task into the WorksPlayerPresenter's view.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.utils.function.Consumer;

/**
 * Lyrics loaded callback — displays lyrics in view.
 */
final class LyricsReadyCallback implements Consumer {
    private final WorksPlayerPresenter owner;
    private LyricsReadyCallback(WorksPlayerPresenter owner) {
        this.owner = owner;
    }
    public static Consumer create(WorksPlayerPresenter owner) {
        return new LyricsReadyCallback(owner);
    }
    @Override
    public final void accept(Object lyricsInfo) {
        // The value is cast without a type check, so a null result from the loader reaches
        // setLyrics as null.
        owner.view.setLyrics((LyricsInfo) lyricsInfo);
    }
}
