package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Passes a load-more sorted song list response to the activity's onMoreResult; code and exception
 * are dropped.
 */
final class SortedSongListMoreCallback implements IChangAPI.Callback2 {
    private final ThemeSongSortedActivity activity;

    private SortedSongListMoreCallback(ThemeSongSortedActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongSortedActivity activity) {
        return new SortedSongListMoreCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongSortedActivity.onMoreResult(this.activity, response);
    }
}
