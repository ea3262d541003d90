/*
 * Adapts a Consumer to SimpleSingActivity: each accepted value is cast to Boolean and passed, with
 * the activity captured at creation, to SimpleSingActivity.onPermissionResult.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

/**
 * 委托调用 {@link SimpleSingActivity#handleAccompany}
 */
final class ActivityBoolCallback implements Consumer {
    private final SimpleSingActivity ownerActivity;

    private ActivityBoolCallback(SimpleSingActivity activity) {
        ownerActivity = activity;
    }

    public static Consumer create(SimpleSingActivity activity) {
        return new ActivityBoolCallback(activity);
    }

    @Override
    public final void accept(final Object data) {
        // A value that is not a Boolean fails the cast here.
        SimpleSingActivity.onPermissionResult(ownerActivity, (Boolean) data);
    }
}
