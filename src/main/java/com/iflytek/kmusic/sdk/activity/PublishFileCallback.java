/*
 * Two-argument callback that casts its first argument to File and passes it, with the stored
 * activity, to PublishWorkActivity.onCoverFileReady.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.BiConsumer;

import java.io.File;

final class PublishFileCallback implements BiConsumer {

    private final PublishWorkActivity target;

    private PublishFileCallback(PublishWorkActivity publishWorkActivity) {
        this.target = publishWorkActivity;
    }

    public static BiConsumer create(PublishWorkActivity publishWorkActivity) {
        return new PublishFileCallback(publishWorkActivity);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        PublishWorkActivity.onCoverFileReady(target, (File) obj);
    }
}
