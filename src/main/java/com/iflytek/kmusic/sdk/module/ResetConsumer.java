package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Consumer;

final class ResetConsumer implements Consumer {
    private final Runnable arg$1;
    private final MusicPlayer arg$2;

    private ResetConsumer(MusicPlayer musicPlayer, Runnable runnable) {
        this.arg$2 = musicPlayer;
        this.arg$1 = runnable;
    }

    public static Consumer create(MusicPlayer musicPlayer, Runnable runnable) {
        return new ResetConsumer(musicPlayer, runnable);
    }

    @Override
    public final void accept(Object obj) {
        this.arg$2.afterReset(this.arg$1);
    }
}
