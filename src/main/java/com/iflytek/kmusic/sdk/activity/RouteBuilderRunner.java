/*
 * Wraps a Router.RouteBuilder so that its execute call is postponed until the Action runs. The
 * builder is kept as given, and each run executes it once.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderRunner implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderRunner(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderRunner(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
