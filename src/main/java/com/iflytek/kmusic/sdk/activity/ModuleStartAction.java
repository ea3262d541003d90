package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.Functions;

/**
 * Action that runs the stored route builder's build step when invoked.
 */
final class ModuleStartAction implements Functions.Action {

    private final Router.RouteBuilder callback;

    private ModuleStartAction(Router.RouteBuilder routeBuilder) {
        this.callback = routeBuilder;
    }

    public static Functions.Action create(Router.RouteBuilder routeBuilder) {
        return new ModuleStartAction(routeBuilder);
    }

    @Override
    public final void run() {
        // Each run calls build again on the same builder, so running the action twice builds
        // twice.
        callback.build();
    }
}
