/*
 * Holds the path of the folder for call recordings under external storage and creates that folder
 * when asked.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.os.Environment;

import java.io.File;

/** The folder where call recordings are written. */
public class FileAccessor {
    public static final String EXPORT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cmallmedia/voip";

    /**
     * Creates any missing parent folders; the result is ignored, so calling this when the folder
     * already exists has no effect.
     */
    public static void initFileAccess() {
        new File(EXPORT_DIR).mkdirs();
    }
}
