/*
 * Fetches an image over HTTP, decodes it into a Bitmap and stores it as JPEG at a set path.
 * download() does the fetch and decode, passes a decoded bitmap to saveBitmap, and reports the
 * outcome as a boolean.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloader {
    private final String savePath;
    private final String url;

    public FileDownloader(String url, String path) {
        this.url = url;
        this.savePath = path;
    }

    private boolean saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File destFile = new File(filePath);
        // The image is always re-encoded as JPEG at quality 100, whatever format the server sent
        // or the target file name suggests.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // A bare file name has no parent, so no directories are created for it.
        if (!(destFile.getParentFile() == null || destFile.getParentFile().exists())) {
            destFile.getParentFile().mkdirs();
        }
        destFile.createNewFile();
        FileOutputStream output = new FileOutputStream(destFile);
        output.write(baos.toByteArray());
        output.close();
        return true;
    }

    /**
     * Returns false on IOException, or when decodeStream returns null for data it cannot decode.
     */
    public boolean download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            if (bitmap == null) {
                return false;
            }
            saveBitmap(bitmap, this.savePath);
            return true;
        } catch (IOException e) {
            Log.info("FileDownloader", e, "FileDownloader start error");
            return false;
        }
    }
}
