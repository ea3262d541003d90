/*
 * Hands a loaded LyricsInfo to the PlayerPresenter's view, casting the untyped value it receives.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.utils.function.Consumer;

/**
 * Lyrics display callback.
 */
final class LyricsSetCallback implements Consumer {
    private final PlayerPresenter owner;
    private LyricsSetCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static Consumer create(PlayerPresenter owner) {
        return new LyricsSetCallback(owner);
    }
    @Override
    public final void accept(Object lyricsInfo) {
        // A null value is passed to setLyrics unchanged.
        owner.view.setLyrics((LyricsInfo) lyricsInfo);
    }
}
