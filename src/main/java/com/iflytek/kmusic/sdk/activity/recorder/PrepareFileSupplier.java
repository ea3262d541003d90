/*
 * Supplier holding one File. Each get() runs the prepare activity's static convertLyrics on that
 * file and returns the result, so the conversion happens only when get() is called.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Supplier;
import java.io.File;

final class PrepareFileSupplier implements Supplier {
    private final File file;

    private PrepareFileSupplier(File file) {
        this.file = file;
    }

    public static Supplier create(File file) {
        return new PrepareFileSupplier(file);
    }

    @Override
    public final Object get() {
        return MusicRecordPrepareActivity.convertLyrics(file);
    }
}
