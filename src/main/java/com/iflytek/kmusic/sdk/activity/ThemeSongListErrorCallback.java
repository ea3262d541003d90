/*
 * Passes the response and the bound activity to ThemeSongListActivity.onMoreResult when a request
 * finishes. The code and exception are not forwarded, so onMoreResult has only the response to
 * inspect.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ThemeSongListErrorCallback implements IChangAPI.Callback2 {
    private final ThemeSongListActivity activity;

    private ThemeSongListErrorCallback(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongListActivity activity) {
        return new ThemeSongListErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongListActivity.onMoreResult(this.activity, response);
    }
}
