/*
 * Wraps a route builder as an Action so a click handler can start that route; every run calls
 * start on the same stored builder with the parameters it already holds.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

/**
 * 执行路由跳转。
 */
final class ActionCallback implements Action {
    private final Router.RouteBuilder callback;

    private ActionCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ActionCallback(callback);
    }

    @Override
    public void run() {
        callback.start();
    }
}
