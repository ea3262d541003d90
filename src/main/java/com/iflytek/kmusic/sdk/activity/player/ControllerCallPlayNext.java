/*
 * Action that calls the presenter's playNext. The presenter is captured once by create and reused
 * on every run, with no other state kept.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallPlayNext implements Action {
    private final PlayerPresenter controller;

    private ControllerCallPlayNext(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallPlayNext(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.playNext();
    }
}
