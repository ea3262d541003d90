/*
 * Defers the presenter's openRecorder call behind the Action interface. create captures the
 * presenter, and run makes the call each time it is invoked.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallOpenRecorder implements Action {
    private final PlayerPresenter controller;

    private ControllerCallOpenRecorder(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallOpenRecorder(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.openRecorder();
    }
}
