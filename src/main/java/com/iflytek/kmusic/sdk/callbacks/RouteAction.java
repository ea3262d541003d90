/*
 * Adapts a prepared route builder to the Action interface, so each run calls navigate on the same
 * builder the caller configured.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/*package*/
final class RouteAction implements Action {

    private final Router.RouteBuilder callback;

    private RouteAction(final Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(final Router.RouteBuilder callback) {
        return new RouteAction(callback);
    }

    @Override
    public final void run() {
        this.callback.navigate();
    }
}
