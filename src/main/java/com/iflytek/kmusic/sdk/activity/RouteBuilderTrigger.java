/*
 * Keeps a Router.RouteBuilder and triggers its execute method whenever the Action is run. Creating
 * the wrapper does nothing by itself until run is called.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderTrigger implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderTrigger(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderTrigger(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
