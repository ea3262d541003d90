/*
 * Action whose run calls refresh on the SingerSongListActivity given to create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class SingerSongListRefreshCallback implements Action {
    private final SingerSongListActivity activity;

    private SingerSongListRefreshCallback(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static Action create(SingerSongListActivity activity) {
        return new SingerSongListRefreshCallback(activity);
    }

    /**
     * No guard is kept here, so each run triggers its own refresh call, even while an earlier one
     * is still running.
     */
    @Override
    public final void run() {
        activity.refresh();
    }
}
