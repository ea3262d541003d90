/*
 * Keeps stored works in step with WorksUploader. Each upload event looks up the cached work by the
 * request's sn, sets a new state on it and persists it with update.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class SubmitWorkListener implements WorksUploader.UploadListener {
    SubmitWorkListener() {
    }

    @Override
    public final void onProgress(API.SubmitWork obj, float progress) {
        // Progress is scaled to a whole percentage by truncation; for example, 0.456 becomes 45.
        // Events for works not found in the memory cache are ignored.
        NativeWorks works = NativeWorksCache.INSTANCE.query(obj.sn);
        if (works != null) {
            works.state = (int) (100.0f * progress);
            works.update();
        }
    }

    @Override
    public final void onComplete(API.SubmitWork obj, IChangAPI.Response2<Object> response) {
        NativeWorks works = NativeWorksCache.INSTANCE.query(obj.sn);
        if (works != null) {
            int i;
            // Only status 201 counts as success and sets -103. A null response or any other status
            // sets -102.
            if (response == null || response.status != 201) {
                i = -102;
            } else {
                i = -103;
            }
            works.state = i;
            works.update();
        }
    }
}
