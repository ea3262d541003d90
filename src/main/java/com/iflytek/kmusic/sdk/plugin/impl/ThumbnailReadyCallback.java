/*
 * Receives the decoded thumbnail, deletes the downloaded file, dismisses the waiting dialog
 * through the runnable, and then forwards the bitmap to the share consumer.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.graphics.Bitmap;

import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.function.Consumer;

import java.io.File;

final class ThumbnailReadyCallback implements Consumer {

    private final File file;
    private final Runnable runnable;
    private final Consumer callback;

    private ThumbnailReadyCallback(File file, Runnable runnable,
            Consumer callback) {
        this.file = file;
        this.runnable = runnable;
        this.callback = callback;
    }

    public static Consumer create(File file, Runnable runnable,
            Consumer callback) {
        return new ThumbnailReadyCallback(file, runnable, callback);
    }

    @Override
    public final void accept(Object o) {
        Bitmap b = (Bitmap) o;
        // The file is not needed once decoded, since the bitmap, possibly null, is already in
        // memory.
        FileUtils2.deleteRecursively(file);
        runnable.run();
        callback.accept(b);
    }
}
