/*
 * Wraps MusicPlayer.resetNow as a Supplier, so the reset is performed, and its result produced,
 * only when someone calls get.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Supplier;

final class ResetSupplier implements Supplier {
    private final MusicPlayer musicPlayer;

    private ResetSupplier(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    public static Supplier create(MusicPlayer musicPlayer) {
        return new ResetSupplier(musicPlayer);
    }

    @Override
    public final Object get() {
        return this.musicPlayer.resetNow();
    }
}
