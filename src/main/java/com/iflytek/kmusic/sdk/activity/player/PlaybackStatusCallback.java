/*
 * Forwards a playback status response to PlayerPresenter.handleNewPlaybackResult and discards the
 * errorCode and ex arguments it also receives.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Playback status result callback.
 */
final class PlaybackStatusCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private PlaybackStatusCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static IChangAPI.Callback2 create(PlayerPresenter owner) {
        return new PlaybackStatusCallback(owner);
    }
    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        owner.handleNewPlaybackResult(response);
    }
}
