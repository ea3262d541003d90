/*
 * Sends a finished request's response to ThemeSongSortedActivity.onMoreResult with the bound
 * activity, while SortedSongListResponseCallback targets onPageResult instead. The code and
 * exception arguments are discarded.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SortedSongListErrorCallback implements IChangAPI.Callback2 {
    private final ThemeSongSortedActivity activity;

    private SortedSongListErrorCallback(ThemeSongSortedActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(ThemeSongSortedActivity activity) {
        return new SortedSongListErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        ThemeSongSortedActivity.onMoreResult(this.activity, response);
    }
}
