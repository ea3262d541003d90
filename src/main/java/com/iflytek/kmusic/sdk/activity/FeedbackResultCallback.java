/*
 * Hands a Callback2 network result to the feedback activity's onReportResult; only the response
 * reaches the activity, not the numeric code or the exception argument.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class FeedbackResultCallback implements IChangAPI.Callback2 {
    private final FeedbackActivity activity;

    private FeedbackResultCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(FeedbackActivity activity) {
        return new FeedbackResultCallback(activity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        this.activity.onReportResult(response);
    }
}
