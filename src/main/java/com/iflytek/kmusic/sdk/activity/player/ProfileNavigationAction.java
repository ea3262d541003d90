/*
 * Holds a prepared route builder and calls its navigate when the action runs. The destination and
 * parameters are fixed at creation, and navigation happens only on run.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ProfileNavigationAction implements Action {
    private final Router.RouteBuilder navigator;

    private ProfileNavigationAction(Router.RouteBuilder navigator) {
        this.navigator = navigator;
    }

    public static Action create(Router.RouteBuilder navigator) {
        return new ProfileNavigationAction(navigator);
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        navigator.navigate();
    }
}
