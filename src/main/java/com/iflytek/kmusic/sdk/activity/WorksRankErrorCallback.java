/*
 * Forwards the response and the bound activity to WorksRankActivity.onMoreResult, while
 * WorksRankResponseCallback uses onPageResult. The code and exception arguments never reach the
 * handler.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class WorksRankErrorCallback implements IChangAPI.Callback2 {
    private final WorksRankActivity activity;

    private WorksRankErrorCallback(WorksRankActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(WorksRankActivity activity) {
        return new WorksRankErrorCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        WorksRankActivity.onMoreResult(this.activity, response);
    }
}
