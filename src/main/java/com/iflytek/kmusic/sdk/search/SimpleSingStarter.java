/*
 * An action that starts whatever route its Router.RouteBuilder describes; SongHomeFragment builds
 * it for SimpleSingActivity and binds it to the simple sing button.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 进入K歌页面
 */
final class SimpleSingStarter implements Action {

    private final Router.RouteBuilder builder;

    private SimpleSingStarter(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    static Action create(Router.RouteBuilder builder) {
        return new SimpleSingStarter(builder);
    }

    @Override
    public void run() {
        builder.start();
    }
}
