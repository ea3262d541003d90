/*
 * Two-argument callback bound to a prepare activity. The first argument is cast to Boolean and the
 * second to File, and both then go to the activity's static onLyricsDownloaded handler.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.BiConsumer;
import java.io.File;

final class PrepareFileCallback implements BiConsumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareFileCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static BiConsumer create(MusicRecordPrepareActivity activity) {
        return new PrepareFileCallback(activity);
    }

    @Override
    public final void accept(Object success, Object file) {
        MusicRecordPrepareActivity.onLyricsDownloaded(activity, (Boolean) success, (File) file);
    }
}
