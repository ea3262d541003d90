/*
 * Postpones MusicPlayer.prepareNow for a path fixed when the runnable is created, so whatever runs
 * this Runnable triggers the preparation later.
 */
package com.iflytek.kmusic.sdk.module;

final class PrepareByRunnable implements Runnable {
    private final MusicPlayer musicPlayer;
    private final String path;

    private PrepareByRunnable(MusicPlayer musicPlayer, String path) {
        this.musicPlayer = musicPlayer;
        this.path = path;
    }

    public static Runnable create(MusicPlayer musicPlayer, String path) {
        return new PrepareByRunnable(musicPlayer, path);
    }

    @Override
    public final void run() {
        this.musicPlayer.prepareNow(this.path);
    }
}
