package com.iflytek.kmusic.sdk.activity;

import com.iflytek.ui.common.Listeners;

/**
 * Forwards a primitive int to the activity without boxing, unlike the Object-based consumers.
 */
final class EditUserInfoIntCallback implements Listeners.IntConsumer {
    private final EditUserInfoActivity activity;

    private EditUserInfoIntCallback(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    public static Listeners.IntConsumer create(EditUserInfoActivity activity) {
        return new EditUserInfoIntCallback(activity);
    }

    @Override
    public final void accept(int i) {
        EditUserInfoActivity.access$4600(this.activity, i);
    }
}
