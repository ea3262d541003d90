/*
 * Wraps a file so a scheduler can later delete, recursively, the whole directory that contains it,
 * through NativeWorksCache.deleteParentDir.
 */
package com.iflytek.kmusic.sdk.module;

import java.io.File;

final class DeleteParentDirRunnable implements Runnable {
    private final File file;

    private DeleteParentDirRunnable(File file) {
        this.file = file;
    }

    public static Runnable create(File file) {
        return new DeleteParentDirRunnable(file);
    }

    @Override
    public final void run() {
        NativeWorksCache.deleteParentDir(this.file);
    }
}
