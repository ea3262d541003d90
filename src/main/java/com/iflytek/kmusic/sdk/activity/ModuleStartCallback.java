/*
 * Wraps a Router.RouteBuilder so that running the resulting Action performs navigate on that
 * builder.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ModuleStartCallback implements Action {
    private final Router.RouteBuilder callback;

    private ModuleStartCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ModuleStartCallback(callback);
    }

    /**
     * Each call to run navigates again with the same builder; this class keeps no flag that limits
     * it to one call.
     */
    @Override
    public final void run() {
        callback.navigate();
    }
}
