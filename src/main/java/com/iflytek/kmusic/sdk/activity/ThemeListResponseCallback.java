/*
 * Routes the response of a finished request to ThemeListActivity.handleResponse for the activity
 * captured in create. The result code and exception never reach the handler, which sees only the
 * response.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ThemeListResponseCallback implements IChangAPI.Callback2 {
    private final ThemeListActivity activity;

    private ThemeListResponseCallback(ThemeListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeListActivity activity) {
        return new ThemeListResponseCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeListActivity.handleResponse(this.activity, response);
    }
}
