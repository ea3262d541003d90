/*
 * An Action around one Router.RouteBuilder: run calls execute on that builder, so the route fires
 * when the Action is invoked and again on each further invocation.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderTask implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderTask(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderTask(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
