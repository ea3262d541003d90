package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Routes a load-more theme song list response to the activity's onMoreResult; the code and
 * exception are not passed on.
 */
final class ThemeSongListMoreCallback implements IChangAPI.Callback2 {
    private final ThemeSongListActivity activity;

    private ThemeSongListMoreCallback(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongListActivity activity) {
        return new ThemeSongListMoreCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongListActivity.onMoreResult(this.activity, response);
    }
}
