/*
 * Action the activity runs once its views are laid out. Its only work is to call the presenter's
 * pause.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class StartRecordingListener implements Action {
    private final RecordTuneActivity activity;

    private StartRecordingListener(final RecordTuneActivity activity) {
        this.activity = activity;
    }

    public static Action create(final RecordTuneActivity activity) {
        return new StartRecordingListener(activity);
    }

    @Override
    public void run() {
        this.activity.presenter.pause();
    }
}
