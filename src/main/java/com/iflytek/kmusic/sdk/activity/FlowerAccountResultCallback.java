/*
 * Forwards a Callback2 network result to the static FlowerAccountActivity.onFlowerChecked along
 * with a ViewHelper2.ViewBinder captured at creation, so the handler works on that binder rather
 * than on an activity instance.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.view.ViewHelper2;

final class FlowerAccountResultCallback implements IChangAPI.Callback2 {
    private final ViewHelper2.ViewBinder callback;

    private FlowerAccountResultCallback(ViewHelper2.ViewBinder resultBuilder) {
        this.callback = resultBuilder;
    }

    public static IChangAPI.Callback2 create(ViewHelper2.ViewBinder callback) {
        return new FlowerAccountResultCallback(callback);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        FlowerAccountActivity.onFlowerChecked(this.callback, response);
    }
}
