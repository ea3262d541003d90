/*
 * Wraps a route that was built ahead of time so an adapter can attach it as a click action. The
 * route is only started when run is called.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ActivityLaunchCallback implements Action {

    private final Router.RouteBuilder builder;

    private ActivityLaunchCallback(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    public static Action create(Router.RouteBuilder builder) {
        return new ActivityLaunchCallback(builder);
    }

    @Override
    public final void run() {
        builder.start();
    }
}
