/*
 * Wraps the presenter's openFlowerRank call as an Action, so that code accepting an Action can
 * store it and run it later, once or many times.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallFlowerRank implements Action {
    private final PlayerPresenter controller;

    private ControllerCallFlowerRank(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallFlowerRank(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.openFlowerRank();
    }
}
