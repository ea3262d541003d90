/*
 * Adapts a request result to the uploader. Each onResult call is passed to
 * WorksUploader.forwardResult, together with the listener and work captured at creation, and that
 * method decides what to do with it. Instances come only from create, because the constructor is
 * private.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * 作品上传器中检查并执行下一步时的请求结果回调
 */
final class CheckNextResultCallback implements IChangAPI.Callback2 {

    private final com.iflytek.utils.function.BiConsumer listener;
    private final API.SubmitWork work;

    private CheckNextResultCallback(com.iflytek.utils.function.BiConsumer listener, API.SubmitWork work) {
        this.work = work;
        this.listener = listener;
    }

    public static IChangAPI.Callback2 create(com.iflytek.utils.function.BiConsumer listener, API.SubmitWork work) {
        return new CheckNextResultCallback(listener, work);
    }

    @Override
    public void onResult(IChangAPI.Response2 resp, int flag, Exception error) {
        WorksUploader.forwardResult(listener, work, resp, flag, error);
    }

}
