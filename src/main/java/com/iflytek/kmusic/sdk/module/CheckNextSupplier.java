/*
 * Lazily supplies the file to submit for one work. Nothing is prepared at creation; every get call
 * delegates to WorksUploader.prepareSubmitFile with the captured work.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;

/**
 * 作品上传器检查下一步时使用的取值器
 */
final class CheckNextSupplier implements com.iflytek.utils.function.Supplier<java.io.File> {

    private final API.SubmitWork work;

    private CheckNextSupplier(API.SubmitWork work) {
        this.work = work;
    }

    public static com.iflytek.utils.function.Supplier<java.io.File> create(API.SubmitWork work) {
        return new CheckNextSupplier(work);
    }

    @Override
    public java.io.File get() {
        return WorksUploader.prepareSubmitFile(work);
    }

}
