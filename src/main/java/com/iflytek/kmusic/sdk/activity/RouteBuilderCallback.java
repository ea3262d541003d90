/*
 * Holds a Router.RouteBuilder and calls its execute method each time the Action is run, so routing
 * happens at that later moment, not when the wrapper is created.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderCallback implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderCallback(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderCallback(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
