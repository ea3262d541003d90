/*
 * Scroll listener that sets the title bar's background alpha to the scroll progress it is given.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.callbacks.ScrollProgressListener;

final class SingerSongListProgressListener extends ScrollProgressListener {
    final SingerSongListActivity activity;

    SingerSongListProgressListener(SingerSongListActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress goes through unchanged, with no clamping or scaling in this class.
     */
    @Override
    public final void onScrollProgress(float progress) {
        activity.getTitleBar().setBackgroundAlpha(progress);
    }
}
