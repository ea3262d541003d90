package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Supplier;

final class ResetSupplier implements Supplier {
    private final MusicPlayer arg$1;

    private ResetSupplier(MusicPlayer musicPlayer) {
        this.arg$1 = musicPlayer;
    }

    public static Supplier create(MusicPlayer musicPlayer) {
        return new ResetSupplier(musicPlayer);
    }

    @Override
    public final Object get() {
        return this.arg$1.resetNow();
    }
}
