package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;

/**
 * 作品上传器检查下一步时使用的取值器
 */
final class CheckNextSupplier implements com.iflytek.utils.function.Supplier<Boolean> {

    private final API.SubmitWork work;

    private CheckNextSupplier(API.SubmitWork work) {
        this.work = work;
    }

    public static com.iflytek.utils.function.Supplier<Boolean> create(API.SubmitWork work) {
        return new CheckNextSupplier(work);
    }

    @Override
    public Boolean get() {
        return WorksUploader.checkNextValue(work);
    }

}
