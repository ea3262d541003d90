/*
 * Action that calls the presenter's playPrevious. create binds the presenter once, and every run
 * repeats the same call on it.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallPlayPrevious implements Action {
    private final PlayerPresenter controller;

    private ControllerCallPlayPrevious(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallPlayPrevious(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.playPrevious();
    }
}
