/*
 * Two-argument callback that casts its first argument to Boolean and ignores the second. It passes
 * the flag, with the bound activity, to the static onMusicDownloaded handler.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.BiConsumer;

final class PrepareToggleCallback implements BiConsumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareToggleCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static BiConsumer create(MusicRecordPrepareActivity activity) {
        return new PrepareToggleCallback(activity);
    }

    @Override
    public final void accept(Object checked, Object __) {
        MusicRecordPrepareActivity.onMusicDownloaded(activity, (Boolean) checked);
    }
}
