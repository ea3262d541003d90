/*
 * Adapts a network callback to ActivityListActivity.handleResponse. onResult passes on the bound
 * activity and the response, but drops the int code and the exception, so the handler must judge
 * failure from the response alone.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ActivityListErrorCallback implements IChangAPI.Callback2 {
    private final ActivityListActivity activity;

    private ActivityListErrorCallback(ActivityListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ActivityListActivity activity) {
        return new ActivityListErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int i, Exception exception) {
        ActivityListActivity.handleResponse(this.activity, response);
    }
}
