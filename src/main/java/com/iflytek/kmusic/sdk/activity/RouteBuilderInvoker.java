/*
 * Stores a Router.RouteBuilder at creation and delays its execute call until run is invoked. Every
 * run triggers one more execute on the same builder.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderInvoker implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderInvoker(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderInvoker(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
