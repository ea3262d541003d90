/*
 * Action that calls the presenter's replyTo with null instead of a specific Comment, the same
 * entry point that the comment forwarders use with a chosen item.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallOpenComments implements Action {
    private final PlayerPresenter controller;

    private ControllerCallOpenComments(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallOpenComments(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.replyTo(null);
    }
}
