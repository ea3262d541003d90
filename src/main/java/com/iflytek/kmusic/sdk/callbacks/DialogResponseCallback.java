package com.iflytek.kmusic.sdk.callbacks;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class DialogResponseCallback implements IChangAPI.ResponseCallback {

    private final Dialog dialog;
    private final Consumer callback;

    private DialogResponseCallback(final Dialog dialog, final Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static IChangAPI.ResponseCallback create(final Dialog dialog, final Consumer callback) {
        return new DialogResponseCallback(dialog, callback);
    }

    @Override
    public final void onResult(final IChangAPI.Response response, final int requestCode, final Exception exception) {
        // Only the response is forwarded; the request code and exception are dropped, so a failed
        // request reaches SdkViewHelper with just its response.
        SdkViewHelper.access$5100(this.dialog, this.callback, response);
    }
}
