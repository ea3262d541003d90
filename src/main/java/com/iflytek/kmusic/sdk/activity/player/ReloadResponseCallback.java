/*
 * Delivers a reload response to PlayerPresenter.handleReloadResult, and neither the error code nor
 * the exception is passed along with it.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Reload result callback.
 */
final class ReloadResponseCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private ReloadResponseCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static IChangAPI.Callback2 create(PlayerPresenter owner) {
        return new ReloadResponseCallback(owner);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        owner.handleReloadResult(response);
    }
}
