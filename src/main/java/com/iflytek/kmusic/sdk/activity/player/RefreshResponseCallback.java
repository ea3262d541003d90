/*
 * Sends a refresh response to PlayerPresenter.handleRefreshResult, so that only the response
 * object reaches the presenter, while errorCode and ex go unused.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Refresh result callback.
 */
final class RefreshResponseCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private RefreshResponseCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static IChangAPI.Callback2 create(PlayerPresenter owner) {
        return new RefreshResponseCallback(owner);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        owner.handleRefreshResult(response);
    }
}
