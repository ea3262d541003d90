/*
 * Action that, when run, calls RecordPresenter.onRecordTimeout with the presenter captured at
 * creation; it holds no other state.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

/**
 * 委托调用 {@link RecordPresenter#onRecordTimeout}
 */
final class RecordTimeoutCallback implements Action {
    private final RecordPresenter recordPresenter;

    private RecordTimeoutCallback(RecordPresenter presenter) {
        recordPresenter = presenter;
    }

    public static Action create(RecordPresenter presenter) {
        return new RecordTimeoutCallback(presenter);
    }

    @Override
    public final void run() {
        RecordPresenter.onRecordTimeout(recordPresenter);
    }
}
