/*
 * Wraps FeedbackActivity.submitReport as an Action, so the report is submitted each time the
 * holder of this action runs it.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class FeedbackRunnable implements Action {
    private final FeedbackActivity activity;

    private FeedbackRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static Action create(FeedbackActivity activity) {
        return new FeedbackRunnable(activity);
    }

    @Override
    public final void run() {
        this.activity.submitReport();
    }
}
