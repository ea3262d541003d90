/*
 * Consumer that ignores whatever value arrives and calls the prepare activity's static
 * loadSongDetail with the bound activity, so any event can trigger that load again.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class PrepareReloadCallback implements Consumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareReloadCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(MusicRecordPrepareActivity activity) {
        return new PrepareReloadCallback(activity);
    }

    @Override
    public final void accept(Object __) {
        MusicRecordPrepareActivity.loadSongDetail(activity);
    }
}
