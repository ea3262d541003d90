package com.iflytek.kmusic.sdk.callbacks;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class DialogCompletionCallback implements IChangAPI.ResponseCallback {

    private final Dialog dialog;
    private final Consumer callback;

    private DialogCompletionCallback(final Dialog dialog, final Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static IChangAPI.ResponseCallback create(final Dialog dialog, final Consumer resultConsumer) {
        return new DialogCompletionCallback(dialog, resultConsumer);
    }

    @Override
    public final void onResult(final IChangAPI.Response response, final int requestCode, final Exception exception) {
        // The request code and exception are not passed on; the dialog, consumer and response
        // alone are handed to SdkViewHelper.
        SdkViewHelper.access$4300(this.dialog, this.callback, response);
    }
}
