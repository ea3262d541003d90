/*
 * An action that starts the route in its builder; SongHomeFragment binds it, built with a
 * ThemeListActivity route, to the more-themes button.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 进入全部主题页面
 */
final class ThemeListStarter implements Action {

    private final Router.RouteBuilder builder;

    private ThemeListStarter(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    static Action create(Router.RouteBuilder builder) {
        return new ThemeListStarter(builder);
    }

    @Override
    public void run() {
        builder.start();
    }
}
