/*
 * Action whose run calls finish on the SelectSongActivity passed to create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class SelectSongFinishCallback implements Action {
    private final SelectSongActivity activity;

    private SelectSongFinishCallback(SelectSongActivity activity) {
        this.activity = activity;
    }

    public static Action create(SelectSongActivity activity) {
        return new SelectSongFinishCallback(activity);
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
