/*
 * Action holding a UserPresenter; each run calls openFans on it.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.comment.callback.UserPresenter;

final class ProfileTaskStartAction implements Action {

    /**
     * Fixed at creation, so every run acts on the same presenter.
     */
    private final UserPresenter profile;

    private ProfileTaskStartAction(UserPresenter userPresenter) {
        this.profile = userPresenter;
    }

    /**
     * Each call wraps the given presenter in a new Action.
     */
    public static Action create(UserPresenter userPresenter) {
        return new ProfileTaskStartAction(userPresenter);
    }

    @Override
    public final void run() {
        profile.openFans();
    }
}
