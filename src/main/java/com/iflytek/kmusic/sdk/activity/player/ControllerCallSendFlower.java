/*
 * Wraps the presenter's showSendFlowerDialog as an Action. create binds the presenter, and each
 * run makes the call again, with no state of its own.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallSendFlower implements Action {
    private final PlayerPresenter controller;

    private ControllerCallSendFlower(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallSendFlower(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.showSendFlowerDialog();
    }
}
