/*
 * Network callback that passes the response of a finished rank request, together with the loading
 * view captured at create, to SongRankActivity.handleLoadResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.view.ViewHelper2;

final class SongRankLoadHandler implements IChangAPI.Callback2 {
    private final SongRankActivity activity;
    /**
     * This is the view handed to handleLoadResult with every response; it is chosen when the
     * handler is built, not when the request finishes.
     */
    private final ViewHelper2 loadingView;

    private SongRankLoadHandler(SongRankActivity activity, ViewHelper2 loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    public static IChangAPI.Callback2 create(SongRankActivity activity, ViewHelper2 loadingView) {
        return new SongRankLoadHandler(activity, loadingView);
    }

    /**
     * The code and exception arguments are not forwarded.
     */
    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        activity.handleLoadResult(loadingView, response);
    }
}
