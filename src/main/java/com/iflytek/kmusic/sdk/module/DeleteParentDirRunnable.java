package com.iflytek.kmusic.sdk.module;

import java.io.File;

final class DeleteParentDirRunnable implements Runnable {
    private final File arg$1;

    private DeleteParentDirRunnable(File file) {
        this.arg$1 = file;
    }

    public static Runnable create(File file) {
        return new DeleteParentDirRunnable(file);
    }

    @Override
    public final void run() {
        NativeWorksCache.deleteParentDir(this.arg$1);
    }
}
