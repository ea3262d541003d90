package com.arcsoft.closeli.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's working directory (config files, certificates, the installation id), ending with a
 * separator so that file names can be appended.
 */
public final class DirectoryUtils {
    private static String appFilesDir;

    private DirectoryUtils() {
    }

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "closeli");
        // The result is not checked; an existing directory is fine.
        dir.mkdirs();
        appFilesDir = dir.getAbsolutePath() + File.separator;
    }

    public static String getAppFilesDir() {
        // This is null until init has run.
        return appFilesDir;
    }
}
