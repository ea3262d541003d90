/*
 * Adapts a generic Consumer to the prepare activity. Each accepted value is cast to Boolean and
 * handed, with the bound activity, to its static onPermissionResult handler, so a value of another
 * type fails the cast.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class PrepareBoolCallback implements Consumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareBoolCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(MusicRecordPrepareActivity activity) {
        return new PrepareBoolCallback(activity);
    }

    @Override
    public final void accept(Object tuning) {
        MusicRecordPrepareActivity.onPermissionResult(activity, (Boolean) tuning);
    }
}
