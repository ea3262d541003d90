/*
 * Network callback that passes the response of a finished request to the activity's
 * handleLoadResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SingerSongListLoadHandler implements IChangAPI.Callback2 {
    private final SingerSongListActivity activity;

    private SingerSongListLoadHandler(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(SingerSongListActivity activity) {
        return new SingerSongListLoadHandler(activity);
    }

    /**
     * The response is the only argument forwarded; code and exception stop here, so
     * handleLoadResult sees just the response object.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        activity.handleLoadResult(response);
    }
}
