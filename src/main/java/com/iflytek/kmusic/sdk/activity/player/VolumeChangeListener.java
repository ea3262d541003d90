/*
 * Scroll listener that passes each progress value straight into the scroll header's background
 * alpha, so the header's opacity tracks the scroll position.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.callbacks.ScrollProgressListener;

final class VolumeChangeListener extends ScrollProgressListener {
    final WorksPlayActivity activity;

    VolumeChangeListener(WorksPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.iflytek.kmusic.sdk.callbacks.ScrollProgressListener
    public final void onScrollProgress(float progress) {
        activity.getScrollHeader().setBackgroundAlpha(progress);
    }
}
