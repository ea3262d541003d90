/*
 * Packages the presenter's showMoreMenu call as a reusable Action. Each run calls it again on the
 * same presenter captured by create.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class ControllerCallMoreMenu implements Action {
    private final PlayerPresenter controller;

    private ControllerCallMoreMenu(PlayerPresenter controller) {
        this.controller = controller;
    }

    public static Action create(PlayerPresenter controller) {
        return new ControllerCallMoreMenu(controller);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        controller.showMoreMenu();
    }
}
