/*
 * Android MediaPlayer seek-completion listener. It forwards every completed seek to the owning
 * MusicPlayer's onSeekDone and ignores which MediaPlayer raised the event.
 */
package com.iflytek.kmusic.sdk.module;

import android.media.MediaPlayer;

final class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {
    private final MusicPlayer musicPlayer;

    private SeekCompleteHandler(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    public static MediaPlayer.OnSeekCompleteListener create(MusicPlayer musicPlayer) {
        return new SeekCompleteHandler(musicPlayer);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        this.musicPlayer.onSeekDone();
    }
}
