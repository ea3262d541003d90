/*
 * Postpones MusicPlayer.releaseNow so the player is released later by whatever runs this Runnable.
 * It holds only the player reference.
 */
package com.iflytek.kmusic.sdk.module;

final class ReleaseForeverRunnable implements Runnable {
    private final MusicPlayer musicPlayer;

    private ReleaseForeverRunnable(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    public static Runnable create(MusicPlayer musicPlayer) {
        return new ReleaseForeverRunnable(musicPlayer);
    }

    @Override
    public final void run() {
        this.musicPlayer.releaseNow();
    }
}
