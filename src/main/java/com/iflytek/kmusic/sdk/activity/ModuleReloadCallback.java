/*
 * Packages a Router.RouteBuilder as an Action; running it calls navigate on the stored builder.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ModuleReloadCallback implements Action {
    private final Router.RouteBuilder callback;

    private ModuleReloadCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ModuleReloadCallback(callback);
    }

    /**
     * No state besides the builder is kept, so each run repeats the same navigate call on that
     * builder.
     */
    @Override
    public final void run() {
        callback.navigate();
    }
}
