/*
 * Wraps a prepared route so that navigation happens only when the action runs. The adapter builds
 * one per row with the song id already put as an extra.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class StartActivityCallback implements Action {
    private final Router.RouteBuilder builder;

    private StartActivityCallback(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    public static Action create(Router.RouteBuilder builder) {
        return new StartActivityCallback(builder);
    }

    @Override
    public void run() {
        builder.navigate();
    }
}
