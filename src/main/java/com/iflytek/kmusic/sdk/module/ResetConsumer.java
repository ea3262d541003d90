/*
 * Follow-up step for a player reset. accept ignores its argument and calls MusicPlayer.afterReset
 * with the Runnable captured at creation, so that action runs after the player has been reset.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Consumer;

final class ResetConsumer implements Consumer {
    private final Runnable runOnReset;
    private final MusicPlayer musicPlayer;

    private ResetConsumer(MusicPlayer musicPlayer, Runnable runnable) {
        this.musicPlayer = musicPlayer;
        this.runOnReset = runnable;
    }

    public static Consumer create(MusicPlayer musicPlayer, Runnable runnable) {
        return new ResetConsumer(musicPlayer, runnable);
    }

    @Override
    public final void accept(Object obj) {
        this.musicPlayer.afterReset(this.runOnReset);
    }
}
