/*
 * Action holding a UserPresenter; each run calls openFollows on it.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.comment.callback.UserPresenter;

final class ProfileTaskStopAction implements Action {

    /**
     * Set once in the constructor, so repeated runs use the same presenter.
     */
    private final UserPresenter profile;

    private ProfileTaskStopAction(UserPresenter userPresenter) {
        this.profile = userPresenter;
    }

    /**
     * Each call returns a new wrapper around the presenter it is given.
     */
    public static Action create(UserPresenter userPresenter) {
        return new ProfileTaskStopAction(userPresenter);
    }

    @Override
    public final void run() {
        profile.openFollows();
    }
}
