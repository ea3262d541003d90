/*
 * Forwards the response with the bound activity to ThemeListActivity.handleResponse, just as
 * ThemeListResponseCallback does. The int status and the exception are dropped, so both paths
 * reach one handler.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ThemeListErrorCallback implements IChangAPI.Callback2 {
    private final ThemeListActivity activity;

    private ThemeListErrorCallback(ThemeListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeListActivity activity) {
        return new ThemeListErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int i, Exception exception) {
        ThemeListActivity.handleResponse(this.activity, response);
    }
}
