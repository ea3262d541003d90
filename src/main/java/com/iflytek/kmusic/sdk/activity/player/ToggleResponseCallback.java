/*
 * Remembers the flag requested when a toggle request was sent and passes it with the response to
 * PlayerPresenter.handleToggleResult, so the handler knows which state was asked for; the error
 * code and exception are dropped.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Response callback for toggle results, carrying the requested flag.
 */
final class ToggleResponseCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private final boolean flag;

    private ToggleResponseCallback(PlayerPresenter owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    public static IChangAPI.Callback2 create(PlayerPresenter owner, boolean flag) {
        return new ToggleResponseCallback(owner, flag);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        owner.handleToggleResult(flag, response);
    }
}
