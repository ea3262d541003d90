/*
 * Click action for a singer result row. It holds a route to that singer's song list, built when
 * the row is bound, and starts the route when run.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class SingerSongListCallback implements Action {

    private final Router.RouteBuilder builder;

    private SingerSongListCallback(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    public static Action create(Router.RouteBuilder builder) {
        return new SingerSongListCallback(builder);
    }

    @Override
    public final void run() {
        builder.start();
    }
}
