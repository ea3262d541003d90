package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Network callback that sends every result to handleMoreResult of SingerSongListActivity.
 */
final class SingerSongListMoreHandler implements IChangAPI.Callback2 {
    private final SingerSongListActivity activity;

    private SingerSongListMoreHandler(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(SingerSongListActivity activity) {
        return new SingerSongListMoreHandler(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        // Only the response is forwarded; the code and exception are dropped, so handleMoreResult
        // must judge from the response alone.
        activity.handleMoreResult(response);
    }
}
