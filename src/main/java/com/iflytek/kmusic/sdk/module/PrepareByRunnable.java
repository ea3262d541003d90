package com.iflytek.kmusic.sdk.module;

final class PrepareByRunnable implements Runnable {
    private final MusicPlayer arg$1;
    private final String arg$2;

    private PrepareByRunnable(MusicPlayer musicPlayer, String path) {
        this.arg$1 = musicPlayer;
        this.arg$2 = path;
    }

    public static Runnable create(MusicPlayer musicPlayer, String path) {
        return new PrepareByRunnable(musicPlayer, path);
    }

    @Override
    public final void run() {
        this.arg$1.prepareNow(this.arg$2);
    }
}
