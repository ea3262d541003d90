package com.iflytek.kmusic.sdk.module;

import android.media.MediaPlayer;

final class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {
    private final MusicPlayer arg$1;

    private SeekCompleteHandler(MusicPlayer musicPlayer) {
        this.arg$1 = musicPlayer;
    }

    public static MediaPlayer.OnSeekCompleteListener create(MusicPlayer musicPlayer) {
        return new SeekCompleteHandler(musicPlayer);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        this.arg$1.onSeekDone();
    }
}
