package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Routes a retried theme song list request's result to the activity; the status code and exception
 * parameters are ignored.
 */
final class ThemeSongListRetryCallback implements IChangAPI.Callback {
    private final ThemeSongListActivity activity;

    private ThemeSongListRetryCallback(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback create(ThemeSongListActivity activity) {
        return new ThemeSongListRetryCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response response, int i, Exception exception) {
        ThemeSongListActivity.handleRetry(this.activity, response);
    }
}
