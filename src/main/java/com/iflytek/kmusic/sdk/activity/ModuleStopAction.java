/*
 * Keeps one RouteBuilder and calls its build on every run; the code behaves exactly as
 * ModuleStartAction does.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.module.Router;

final class ModuleStopAction implements Action {

    /**
     * The builder is never replaced, so every run targets the same object.
     */
    private final Router.RouteBuilder callback;

    private ModuleStopAction(Router.RouteBuilder routeBuilder) {
        this.callback = routeBuilder;
    }

    public static Action create(Router.RouteBuilder routeBuilder) {
        return new ModuleStopAction(routeBuilder);
    }

    @Override
    public final void run() {
        callback.build();
    }
}
