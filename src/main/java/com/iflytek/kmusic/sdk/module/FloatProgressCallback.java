/*
 * Receives raw upload progress values and passes each one to WorksUploader.mapUploadProgress. The
 * uploader and work bound at creation go with it, so the static method knows which upload the
 * value belongs to.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;

/**
 * 作品上传器的进度回调
 */
final class FloatProgressCallback implements com.iflytek.utils.function.Consumer<Float> {

    private final WorksUploader owner;
    private final API.SubmitWork work;

    private FloatProgressCallback(WorksUploader owner, API.SubmitWork work) {
        this.owner = owner;
        this.work = work;
    }

    public static com.iflytek.utils.function.Consumer<Float> create(WorksUploader owner, API.SubmitWork work) {
        return new FloatProgressCallback(owner, work);
    }

    @Override
    public void accept(Float progress) {
        WorksUploader.mapUploadProgress(owner, work, progress);
    }

}
