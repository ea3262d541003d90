/*
 * Builds the upload archive for a works cover when the task scheduler calls it, and returns the
 * archive file.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.function.Supplier;

import java.io.File;

final class PackWorksSupplier implements Supplier {
    private final File file;
    private final Works works;

    private PackWorksSupplier(File file, Works works) {
        this.file = file;
        this.works = works;
    }

    public static Supplier create(File file, Works works) {
        return new PackWorksSupplier(file, works);
    }

    // Copies the cover into a temporary folder, zips it and returns the archive, or null if zipping failed
    @Override
    public final Object get() {
        // The staging folder sits next to the cover and is named from the works uuid, an
        // underscore and the current milliseconds.
        File packDir = new File(this.file.getParentFile(), this.works.uuid + "_" +
                +System.currentTimeMillis()
        );
        // The archive name is fixed, so an earlier upload.zip in the same folder is replaced.
        File file = new File(this.file.getParentFile(), "upload.zip");
        // Both targets are cleared first so that leftovers from an earlier run are not packed.
        FileUtils2.deleteRecursively(packDir);
        FileUtils2.deleteRecursively(file);
        // The cover is stored inside the staging folder at image_cover/poster.jpeg, and that is
        // the layout the archive holds.
        FileUtils2.copyFile(this.file, new File(packDir, "/image_cover/poster.jpeg"));
        boolean zipped = FileUtils2.zipDirectory(packDir, file, true, null);
        FileUtils2.deleteRecursively(packDir);
        return !zipped ? null : file;
    }
}
