/*
 * An action that starts the route in its builder; SongHomeFragment creates it once with a
 * ThemeSongSortedActivity route for the category button, so each click starts that route.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 进入分类选曲页面
 */
final class ThemeCategoryStarter implements Action {

    private final Router.RouteBuilder builder;

    private ThemeCategoryStarter(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    static Action create(Router.RouteBuilder builder) {
        return new ThemeCategoryStarter(builder);
    }

    @Override
    public void run() {
        builder.start();
    }
}
