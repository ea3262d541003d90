/*
 * Action whose run starts playback by calling startMusicPlay on the SelectSongActivity passed to
 * create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class SelectSongCallback implements Action {
    private final SelectSongActivity activity;

    private SelectSongCallback(SelectSongActivity activity) {
        this.activity = activity;
    }

    public static Action create(SelectSongActivity activity) {
        return new SelectSongCallback(activity);
    }

    @Override
    public final void run() {
        activity.startMusicPlay();
    }
}
