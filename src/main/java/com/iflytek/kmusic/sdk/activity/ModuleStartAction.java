/*
 * Defers a route: the RouteBuilder given to create is kept, and build is called on that same
 * builder each time run fires.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.module.Router;

final class ModuleStartAction implements Action {

    /**
     * The builder is fixed at construction, so repeated runs all call build on one object.
     */
    private final Router.RouteBuilder callback;

    private ModuleStartAction(Router.RouteBuilder routeBuilder) {
        this.callback = routeBuilder;
    }

    public static Action create(Router.RouteBuilder routeBuilder) {
        return new ModuleStartAction(routeBuilder);
    }

    @Override
    public final void run() {
        callback.build();
    }
}
