/*
 * Delivers a Callback2 network result to FlowerEventRankActivity.onPageLoaded;
 * FlowerEventRankResultCallback routes to onRankLoaded instead, and here only the response is
 * passed on.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class FlowerEventRankRefreshCallback implements IChangAPI.Callback2 {
    private final FlowerEventRankActivity activity;

    private FlowerEventRankRefreshCallback(FlowerEventRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(FlowerEventRankActivity activity) {
        return new FlowerEventRankRefreshCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        this.activity.onPageLoaded(response);
    }
}
