/*
 * Adapter from the two-argument completion callback built in WorksUploader.startNext to
 * finishWork: it casts the arguments to the submitted work and its response and ends that work on
 * the captured uploader.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.BiConsumer;

final class UploadCompleteCallback implements BiConsumer {
    private final WorksUploader task;

    private UploadCompleteCallback(WorksUploader task) {
        this.task = task;
    }

    public static BiConsumer create(WorksUploader task) {
        return new UploadCompleteCallback(task);
    }

    @Override
    public final void accept(Object object1, Object object2) {
        WorksUploader.finishWork(this.task, (API.SubmitWork) object1,
                (IChangAPI.Response2<Object>) object2);
    }
}
