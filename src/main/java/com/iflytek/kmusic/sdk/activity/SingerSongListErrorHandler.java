/*
 * Network callback that passes the response of a finished request to the activity's
 * handleErrorResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SingerSongListErrorHandler implements IChangAPI.Callback2 {
    private final SingerSongListActivity activity;

    private SingerSongListErrorHandler(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(SingerSongListActivity activity) {
        return new SingerSongListErrorHandler(activity);
    }

    /**
     * Only the response is forwarded, and the code and exception arguments are not used here, so
     * handleErrorResult works from the response alone.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        activity.handleErrorResult(response);
    }
}
