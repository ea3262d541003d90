/*
 * Action that calls the presenter's loadComments with a null argument. The argument is fixed here,
 * so every run issues exactly the same call.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallRefreshComments implements Action {
    private final PlayerPresenter controller;

    private ControllerCallRefreshComments(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallRefreshComments(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.loadComments(null);
    }
}
