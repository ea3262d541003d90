/*
 * Runnable that recursively deletes one file or folder, so the deletion can be queued on a
 * scheduler, as is done for the uploaded cover archive.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.utils.FileUtils2;

import java.io.File;

final class DeleteFileRunnable implements Runnable {
    private final File file;

    private DeleteFileRunnable(File file) {
        this.file = file;
    }

    public static Runnable create(File file) {
        return new DeleteFileRunnable(file);
    }

    @Override
    public final void run() {
        FileUtils2.deleteRecursively(this.file);
    }
}
