/*
 * Turns a finished network request into UI feedback and a count for the caller. onResult first
 * closes the optional progress dialog, then on success reads the count from a map body and plays
 * the flower animation, or on failure shows the error for the response status. Finally it hands
 * the count to the optional consumer.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.utils.AppUtils2;
import java.util.Map;
import android.app.Dialog;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class DialogCompletionCallback implements IChangAPI.Callback2 {

    private final Dialog dialog;
    private final Consumer callback;

    private DialogCompletionCallback(final Dialog dialog, final Consumer callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(final Dialog dialog, final Consumer resultConsumer) {
        return new DialogCompletionCallback(dialog, resultConsumer);
    }

    @Override
    public final void onResult(final IChangAPI.Response2 response, final int requestCode, final Exception exception) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The flower count comes back on success; -1 tells the caller that the rush failed.
        int count = -1;
        if (response.isOk()) {
            // A body that is not a Map yields 0 rather than -1, so 0 can still mean success; a
            // missing count key falls back to the 0 passed to toInt.
            count = response.body instanceof Map ? AppUtils2.toInt(((Map) response.body).get("count"), 0) : 0;
            SdkViewHelper.showFlowerAnimation();
        } else {
            SdkViewHelper.showFlowerError(response.status);
        }
        if (this.callback != null) {
            this.callback.accept(count);
        }
    }
}
