/*
 * Consumer whose every call starts singing on the captured SimpleSingActivity through
 * SimpleSingActivity.startSing.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

/**
 * 委托调用 {@link SimpleSingActivity#handleStateChange}
 */
final class ActivityStateCallback implements Consumer {
    private final SimpleSingActivity activity;

    private ActivityStateCallback(SimpleSingActivity ownerActivity) {
        activity = ownerActivity;
    }

    public static Consumer create(SimpleSingActivity activity) {
        return new ActivityStateCallback(activity);
    }

    @Override
    public final void accept(final Object data) {
        // The accepted value is ignored; only the call itself matters.
        SimpleSingActivity.startSing(activity);
    }
}
