/*
 * Click listener that delegates every click to WorksPreviewActivity.onPreviewClicked.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.View;

/**
 * Click listener that forwards to WorksPreviewActivity.
 */
final class PreviewClickListener implements View.OnClickListener {
    private final WorksPreviewActivity activity;

    private PreviewClickListener(WorksPreviewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WorksPreviewActivity activity) {
        return new PreviewClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        // The clicked view v is unused, so one instance can serve several views.
        activity.onPreviewClicked();
    }
}
