/*
 * Delivers a finished request's response to WorksRankActivity.onPageResult for the activity
 * captured in create. The code and exception are dropped, and WorksRankErrorCallback sends its
 * responses to onMoreResult instead.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class WorksRankResponseCallback implements IChangAPI.Callback2 {
    private final WorksRankActivity activity;

    private WorksRankResponseCallback(WorksRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(WorksRankActivity activity) {
        return new WorksRankResponseCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        WorksRankActivity.onPageResult(this.activity, response);
    }
}
