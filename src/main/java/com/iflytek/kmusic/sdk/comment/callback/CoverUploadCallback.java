/*
 * Receives the cover archive from the background packing step and either reports failure or starts
 * the picture upload for the works. The dialog-closing runnable and the works are carried through
 * to the upload's result handler.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

import java.io.File;

final class CoverUploadCallback implements Consumer {
    private final UserPresenter presenter;
    /**
     * Closes the waiting dialog; DismissDialogRunnable tolerates being run more than once.
     */
    private final Runnable onDone;
    private final Works works;

    private CoverUploadCallback(UserPresenter presenter, Runnable onDone, Works works) {
        this.presenter = presenter;
        this.onDone = onDone;
        this.works = works;
    }

    public static Consumer create(UserPresenter presenter, Runnable onDone, Works works) {
        return new CoverUploadCallback(presenter, onDone, works);
    }

    @Override
    public final void accept(Object result) {
        UserPresenter presenter = this.presenter;
        Runnable onDone = this.onDone;
        Works works = this.works;
        File file = (File) result;
        // A null file means packing failed, so the dialog is closed and a network error shown.
        // Otherwise the archive is uploaded under the works uuid with a fresh random id, and
        // CoverUploadResultCallback handles the reply.
        if (file == null) {
            onDone.run();
            SdkViewHelper.showNetworkError();
        } else {
            (new API.MvPictureUpload(file, works.uuid, AppUtils2.randomUuid())).setCallback(
                    CoverUploadResultCallback.create(presenter, file, onDone, works)
            ).execute();
        }

    }
}
