/*
 * Handles a finished image download. On success it hands the file to a BitmapSupplier via
 * TaskScheduler.once, with a ThumbnailReadyCallback to take the bitmap. On failure it only runs
 * the runnable.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.function.BiConsumer;
import com.iflytek.utils.function.Consumer;

import java.io.File;

final class ImageDownloadCallback implements BiConsumer {

    private final Runnable runnable;
    private final Consumer callback;

    private ImageDownloadCallback(Runnable runnable, Consumer callback) {
        this.runnable = runnable;
        this.callback = callback;
    }

    public static BiConsumer create(Runnable runnable, Consumer callback) {
        return new ImageDownloadCallback(runnable, callback);
    }

    @Override
    public final void accept(Object o0, Object o1) {
        Boolean success = (Boolean) o0;
        File file = (File) o1;

        if (success) {
            TaskScheduler.INSTANCE.once(BitmapSupplier.create(file),
                    ThumbnailReadyCallback.create(file, runnable, callback));
        } else {
            // The share consumer is not called on this path.
            runnable.run();
        }
    }
}
