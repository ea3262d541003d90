/*
 * Passes a song load response to PlayerPresenter.handleSongLoadResult, leaving out the error code
 * and exception, which the presenter never receives.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Song load request callback.
 */
final class PlayerResponseCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private PlayerResponseCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static IChangAPI.Callback2 create(PlayerPresenter owner) {
        return new PlayerResponseCallback(owner);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        owner.handleSongLoadResult(response);
    }
}
