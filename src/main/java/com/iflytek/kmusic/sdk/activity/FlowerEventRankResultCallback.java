/*
 * Delivers a Callback2 network result to FlowerEventRankActivity.onRankLoaded, passing only the
 * response; the code and exception arguments go no further.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class FlowerEventRankResultCallback implements IChangAPI.Callback2 {
    private final FlowerEventRankActivity activity;

    private FlowerEventRankResultCallback(FlowerEventRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(FlowerEventRankActivity activity) {
        return new FlowerEventRankResultCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        this.activity.onRankLoaded(response);
    }
}
