/*
 * Consumer holding a prepare activity and an array of names fixed at creation. Each value is cast
 * to Integer and passed, together with both, to the activity's static showTip.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class PrepareSelectCallback implements Consumer {
    private final MusicRecordPrepareActivity activity;
    private final String[] names;

    private PrepareSelectCallback(MusicRecordPrepareActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    public static Consumer create(MusicRecordPrepareActivity activity, String[] names) {
        return new PrepareSelectCallback(activity, names);
    }

    @Override
    public final void accept(Object tuning) {
        MusicRecordPrepareActivity.showTip(activity, names, (Integer) tuning);
    }
}
