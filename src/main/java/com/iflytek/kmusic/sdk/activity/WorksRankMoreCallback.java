package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Sends a load-more works rank response to the activity's onMoreResult; status code and exception
 * are not passed on.
 */
final class WorksRankMoreCallback implements IChangAPI.Callback2 {
    private final WorksRankActivity activity;

    private WorksRankMoreCallback(WorksRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(WorksRankActivity activity) {
        return new WorksRankMoreCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        WorksRankActivity.onMoreResult(this.activity, response);
    }
}
