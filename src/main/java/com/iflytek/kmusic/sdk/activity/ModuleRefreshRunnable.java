/*
 * Adapts a Router.RouteBuilder to the Action interface; each call to run invokes navigate on the
 * one builder stored in this instance.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ModuleRefreshRunnable implements Action {
    private final Router.RouteBuilder callback;

    private ModuleRefreshRunnable(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ModuleRefreshRunnable(callback);
    }

    @Override
    public final void run() {
        this.callback.navigate();
    }
}
