/*
 * Routes a finished request to ActivityListActivity.handleResponse with the bound activity.
 * ActivityListErrorCallback sends its results to the same handler, and the code and exception
 * arguments are ignored here.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ActivityListResponseCallback implements IChangAPI.Callback2 {
    private final ActivityListActivity activity;

    private ActivityListResponseCallback(ActivityListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ActivityListActivity activity) {
        return new ActivityListResponseCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ActivityListActivity.handleResponse(this.activity, response);
    }
}
