package com.iflytek.kmusic.sdk.module;

final class ReleaseForeverRunnable implements Runnable {
    private final MusicPlayer arg$1;

    private ReleaseForeverRunnable(MusicPlayer musicPlayer) {
        this.arg$1 = musicPlayer;
    }

    public static Runnable create(MusicPlayer musicPlayer) {
        return new ReleaseForeverRunnable(musicPlayer);
    }

    @Override
    public final void run() {
        this.arg$1.releaseNow();
    }
}
