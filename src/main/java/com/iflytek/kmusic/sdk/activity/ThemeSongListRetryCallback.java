/*
 * Hands the response of a finished request to ThemeSongListActivity.onThemeDetailResult for the
 * bound activity. The other ThemeSongList callbacks target onPageResult and onMoreResult, while
 * this one reaches the detail handler; code and exception are ignored.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ThemeSongListRetryCallback implements IChangAPI.Callback2 {
    private final ThemeSongListActivity activity;

    private ThemeSongListRetryCallback(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongListActivity activity) {
        return new ThemeSongListRetryCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongListActivity.onThemeDetailResult(this.activity, response);
    }
}
