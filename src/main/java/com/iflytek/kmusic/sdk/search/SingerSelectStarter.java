/*
 * An action that starts the route held in its builder; SongHomeFragment creates it once with a
 * SingerSelectActivity route, so every click starts that same route.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 进入明星选曲页面
 */
final class SingerSelectStarter implements Action {

    private final Router.RouteBuilder builder;

    private SingerSelectStarter(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    static Action create(Router.RouteBuilder builder) {
        return new SingerSelectStarter(builder);
    }

    @Override
    public void run() {
        builder.start();
    }
}
