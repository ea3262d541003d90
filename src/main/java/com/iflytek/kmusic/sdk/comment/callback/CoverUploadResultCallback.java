/*
 * Finishes a cover upload. The temporary archive is deleted through the task scheduler and the
 * waiting dialog is closed. On a non-null body the works' poster is replaced by the returned one
 * and the view is told; otherwise a network error is shown.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.TaskScheduler;

import java.io.File;

final class CoverUploadResultCallback implements IChangAPI.Callback2 {
    private final UserPresenter presenter;
    private final File file;
    private final Runnable onDone;
    private final Works works;

    private CoverUploadResultCallback(UserPresenter presenter, File file, Runnable onDone, Works works) {
        this.presenter = presenter;
        this.file = file;
        this.onDone = onDone;
        this.works = works;
    }

    public static IChangAPI.Callback2 create(UserPresenter presenter, File file, Runnable onDone, Works works) {
        return new CoverUploadResultCallback(presenter, file, onDone, works);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // Deletion is queued before the body is checked, so the archive is removed whether or not
        // the upload succeeded.
        TaskScheduler.INSTANCE.once(DeleteFileRunnable.create(this.file));
        this.onDone.run();
        if (response.body != null) {
            // The body is cast to the upload result type and only its poster field is kept.
            this.works.setPoster(((API.MvPictureUpload.MvPictureUploadResult) response.body).poster);
            this.presenter.view.onPosterUpdated();
        } else {
            this.onDone.run();
            SdkViewHelper.showNetworkError();
        }

    }
}
