/*
 * Consumer that ignores its input and calls PlayerPresenter.release, so a release can be chained
 * after any task that yields a value.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Consumer;

/**
 * Calls the presenter's release step; the result value is ignored.
 */
final class PlayerReleaseCallback implements Consumer {
    private final PlayerPresenter owner;
    private PlayerReleaseCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static Consumer create(PlayerPresenter owner) {
        return new PlayerReleaseCallback(owner);
    }
    @Override
    public final void accept(Object result) {
        owner.release();
    }
}
