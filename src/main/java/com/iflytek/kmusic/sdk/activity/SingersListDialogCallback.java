/*
 * Consumer that takes a Boolean result and passes it, together with the dialog captured at create,
 * to the activity's onTaskEnded.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.utils.function.Consumer;

final class SingersListDialogCallback implements Consumer {
    private final SingersListActivity activity;
    private final Dialog dialog;

    private SingersListDialogCallback(SingersListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static Consumer create(SingersListActivity activity, Dialog dialog) {
        return new SingersListDialogCallback(activity, dialog);
    }

    /**
     * The value is cast to Boolean, so any other type throws ClassCastException before onTaskEnded
     * is reached.
     */
    @Override
    public final void accept(Object t) {
        activity.onTaskEnded(dialog, (Boolean) t);
    }
}
