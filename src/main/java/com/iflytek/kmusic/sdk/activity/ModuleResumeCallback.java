/*
 * Lets a Router.RouteBuilder stand in as an Action: run calls navigate on the builder passed to
 * create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class ModuleResumeCallback implements Action {
    private final Router.RouteBuilder callback;

    private ModuleResumeCallback(Router.RouteBuilder callback) {
        this.callback = callback;
    }

    public static Action create(Router.RouteBuilder callback) {
        return new ModuleResumeCallback(callback);
    }

    /**
     * The field refers to the caller's builder, so later changes to that builder show up when run
     * calls navigate.
     */
    @Override
    public final void run() {
        this.callback.navigate();
    }
}
