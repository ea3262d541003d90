/*
 * Action that keeps one RouteBuilder and calls its build on every run.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.module.Router;

final class ReceivedModuleTask implements Action {

    /**
     * Assigned once at construction, so every run calls build on the same builder.
     */
    private final Router.RouteBuilder callback;

    private ReceivedModuleTask(Router.RouteBuilder routeBuilder) {
        this.callback = routeBuilder;
    }

    public static Action create(Router.RouteBuilder routeBuilder) {
        return new ReceivedModuleTask(routeBuilder);
    }

    @Override
    public final void run() {
        callback.build();
    }
}
