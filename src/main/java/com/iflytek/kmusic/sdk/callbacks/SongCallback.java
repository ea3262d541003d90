/*
 * Wraps a song in an Action that, when run, has the shared player reset and then prepare the
 * song's music URL. It does not start playback, because prepareBy only prepares.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.utils.function.Action;

/*package*/
final class SongCallback implements Action {

    private final Song song;

    private SongCallback(final Song song) {
        this.song = song;
    }

    public static Action create(final Song song) {
        return new SongCallback(song);
    }

    @Override
    public final void run() {
        // The poster plays the song's accompaniment as a preview.
        MusicPlayer.INSTANCE.prepareBy(this.song.music);
    }
}
