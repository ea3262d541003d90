/*
 * Action bound to a prepare activity. Running it calls the activity's static startRecord, so code
 * that accepts only an Action can start recording on that activity.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class PrepareRetryCallback implements Action {

    private final MusicRecordPrepareActivity activity;

    private PrepareRetryCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static Action create(MusicRecordPrepareActivity activity) {
        return new PrepareRetryCallback(activity);
    }

    @Override
    public final void run() {
        MusicRecordPrepareActivity.startRecord(activity);
    }
}
