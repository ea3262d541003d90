/*
 * Wraps a route builder as an Action that starts the route each time it runs; CommentAdapter uses
 * it to open the commenter's person center from the avatar.
 */
package com.iflytek.kmusic.sdk.adapter;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ZeroArgCallback implements Action {
    private final Router.RouteBuilder callback;

    private ZeroArgCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action of(Router.RouteBuilder callback) {
        return new ZeroArgCallback(callback);
    }

    @Override
    public final void run() {
        this.callback.start();
    }
}
