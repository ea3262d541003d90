/*
 * Adapts a Router.RouteBuilder to the Action interface: running the action calls navigate on the
 * builder given to create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ModuleCloseCallback implements Action {
    private final Router.RouteBuilder callback;

    private ModuleCloseCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ModuleCloseCallback(callback);
    }

    /**
     * The builder is held by reference, so changes made to it after create still apply when
     * navigate is called.
     */
    @Override
    public final void run() {
        callback.navigate();
    }
}
