/*
 * Adapts a Consumer to PublishWorkActivity: the accepted value is ignored, and handleResult is
 * called with the dialog captured when the callback was created.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;

import com.iflytek.utils.function.Consumer;

final class PublishWorkCallback implements Consumer {
    private final PublishWorkActivity activity;
    private final Dialog dialog;

    private PublishWorkCallback(PublishWorkActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static Consumer create(PublishWorkActivity activity, Dialog dialog) {
        return new PublishWorkCallback(activity, dialog);
    }

    @Override
    public final void accept(Object object) {
        activity.handleResult(dialog);
    }
}
