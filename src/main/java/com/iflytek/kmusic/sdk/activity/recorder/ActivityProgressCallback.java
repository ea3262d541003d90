/*
 * Consumer that forwards integer ticks to SimpleSingActivity.onCountdownTick, together with the
 * activity and an Action, both fixed when the callback is created.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

/**
 * 委托调用 {@link SimpleSingActivity#handleProgress}
 */
final class ActivityProgressCallback implements Consumer {
    private final SimpleSingActivity ownerActivity;
    /**
     * Passed through unchanged on every tick; this class never runs it itself.
     */
    private final Action openTuneAction;

    private ActivityProgressCallback(SimpleSingActivity activity, Action action) {
        ownerActivity = activity;
        openTuneAction = action;
    }

    public static Consumer create(SimpleSingActivity activity, Action action) {
        return new ActivityProgressCallback(activity, action);
    }
    @Override
    public final void accept(final Object data) {
        // Each value must be an Integer; anything else fails the cast.
        SimpleSingActivity.onCountdownTick(ownerActivity, openTuneAction, (Integer) data);
    }
}
