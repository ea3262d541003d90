/*
 * An action that starts the route in its builder; UserSearchList builds one per row with a
 * PersonCenterActivity route carrying that user's uid.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 进入个人中心
 */
final class UserProfileStarter implements Action {

    private final Router.RouteBuilder builder;

    private UserProfileStarter(Router.RouteBuilder builder) {
        this.builder = builder;
    }

    static Action create(Router.RouteBuilder builder) {
        return new UserProfileStarter(builder);
    }

    @Override
    public void run() {
        builder.start();
    }
}
