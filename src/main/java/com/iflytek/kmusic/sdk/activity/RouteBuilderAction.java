/*
 * Defers a Router.RouteBuilder. The builder is stored at creation and its execute method runs only
 * when the Action runs, and running the Action again calls execute again.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class RouteBuilderAction implements Action {
    private final Router.RouteBuilder module;

    private RouteBuilderAction(Router.RouteBuilder module) {
        this.module = module;
    }

    public static Action create(Router.RouteBuilder module) {
        return new RouteBuilderAction(module);
    }

    @Override
    public final void run() {
        this.module.execute();
    }
}
