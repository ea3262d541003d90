/*
 * Click listener bound to one SimpleSingActivity; every click, from whatever view, calls
 * SimpleSingActivity.restartSing on that activity.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;

/**
 * 委托调用 {@link SimpleSingActivity#handleBack}
 */
final class ActivityClickListener implements View.OnClickListener {
    private final SimpleSingActivity activity;

    private ActivityClickListener(SimpleSingActivity ownerActivity) {
        activity = ownerActivity;
    }

    public static View.OnClickListener create(SimpleSingActivity ownerActivity) {
        return new ActivityClickListener(ownerActivity);
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored, so one listener can serve several views.
        SimpleSingActivity.restartSing(activity);
    }
}
