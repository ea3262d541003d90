/*
 * Delivers a finished request's response to ThemeSongSortedActivity.onPageResult for the bound
 * activity. SortedSongListErrorCallback calls onMoreResult instead, while this path goes to the
 * page handler; code and exception are ignored.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SortedSongListResponseCallback implements IChangAPI.Callback2 {
    private final ThemeSongSortedActivity activity;

    private SortedSongListResponseCallback(ThemeSongSortedActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongSortedActivity activity) {
        return new SortedSongListResponseCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongSortedActivity.onPageResult(this.activity, response);
    }
}
