/*
 * Delivers each finished request's response to ThemeSongListActivity.onPageResult together with
 * the bound activity. The code and exception are dropped, and ThemeSongListErrorCallback sends its
 * responses to onMoreResult instead.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ThemeSongListResponseCallback implements IChangAPI.Callback2 {
    private final ThemeSongListActivity activity;

    private ThemeSongListResponseCallback(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongListActivity activity) {
        return new ThemeSongListResponseCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongListActivity.onPageResult(this.activity, response);
    }
}
