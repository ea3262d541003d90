/*
 * Action wrapper that calls WorksPlayerPresenter.openRecorder when run, which closes the view and
 * navigates to a recorder screen chosen by the work's opus type.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

/**
 * Opens the recorder for the presenter's current work.
 */
final class PlayerCallbackAdapter implements Action {
    private final WorksPlayerPresenter owner;

    private PlayerCallbackAdapter(WorksPlayerPresenter owner) {
        this.owner = owner;
    }

    public static Action create(WorksPlayerPresenter owner) {
        return new PlayerCallbackAdapter(owner);
    }

    @Override
    public final void run() {
        owner.openRecorder();
    }
}
