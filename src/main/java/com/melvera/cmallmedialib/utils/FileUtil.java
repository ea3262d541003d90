package com.melvera.cmallmedialib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
    /** Writes the bitmap as a JPEG into the named folder of external storage; returns its path, or "" when it can't be written. */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs returns false when the folder already exists; a real failure shows up when the
        // open below throws.
        dir.mkdirs();
        File file = new File(dir, "pic_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 of 100; the stream closes even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            CmosLog.e("FileUtil", "saveBitmap: " + e);
            return "";
        }
    }
}
