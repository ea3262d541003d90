/*
 * Consumer that ignores its argument and calls startDownloads on the bound prepare activity, so
 * any event delivered through the Consumer interface triggers the downloads.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class PrepareFinishCallback implements Consumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareFinishCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(MusicRecordPrepareActivity activity) {
        return new PrepareFinishCallback(activity);
    }

    @Override
    public final void accept(Object __) {
        activity.startDownloads();
    }
}
