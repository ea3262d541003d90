/*
 * Network callback that passes the response of a finished rank request to
 * SongRankActivity.handleRetryResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SongRankRetryHandler implements IChangAPI.Callback2 {
    private final SongRankActivity activity;

    private SongRankRetryHandler(SongRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(SongRankActivity activity) {
        return new SongRankRetryHandler(activity);
    }

    /**
     * Only the response is forwarded; code and exception are not used here.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        activity.handleRetryResult(response);
    }
}
