/*
 * Action attached to the publish button of a failed upload. When clicked, it hands the captured
 * work back to NativeWorksCache to retry the upload.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.utils.function.Action;

final class RetryUploadCallback implements Action {

    private final NativeWorks works;

    private RetryUploadCallback(NativeWorks works) {
        this.works = works;
    }

    public static Action create(NativeWorks works) {
        return new RetryUploadCallback(works);
    }

    @Override
    public final void run() {
        NativeWorksCache.reTryUpload(works);
    }
}
