package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

/**
 * Audio player error callback — shows an error, then resets the playback display.
 */
final class StopCallback implements Action {
    private final WorksPlayerPresenter owner;
    private StopCallback(WorksPlayerPresenter owner) {
        this.owner = owner;
    }
    public static Action create(WorksPlayerPresenter owner) {
        return new StopCallback(owner);
    }
    @Override
    public final void run() {
        ToastUtils.showError();
        // After the toast, this reuses the reset callback so both paths end in the same display
        // state.
        owner.completeCallback.run();
    }
}
