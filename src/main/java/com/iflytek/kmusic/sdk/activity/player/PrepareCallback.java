/*
 * Action that rewinds the shown progress to 0 against the controller's duration and marks the view
 * as not playing; StopCallback also runs it after its error toast.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

/**
 * Resets the shown progress and the playing state.
 */
final class PrepareCallback implements Action {
    private final WorksPlayerPresenter owner;
    private PrepareCallback(WorksPlayerPresenter owner) {
        this.owner = owner;
    }
    public static Action create(WorksPlayerPresenter owner) {
        return new PrepareCallback(owner);
    }
    @Override
    public final void run() {
        owner.view.updateProgress(0, owner.player.getDuration());
        owner.view.setPlaying(false);
    }
}
