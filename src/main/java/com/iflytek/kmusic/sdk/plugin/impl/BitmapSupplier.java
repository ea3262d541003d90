/*
 * Loads a downloaded image file as a Bitmap and shrinks it when its PNG encoding exceeds 100 KB.
 * ImageDownloadCallback schedules it through TaskScheduler, and ThumbnailReadyCallback receives
 * the result.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.iflytek.utils.function.Supplier;

import java.io.ByteArrayOutputStream;
import java.io.File;

final class BitmapSupplier implements Supplier {

    private final File file;

    private BitmapSupplier(File file) {
        this.file = file;
    }

    public static Supplier create(File file) {
        return new BitmapSupplier(file);
    }

    @Override
    public final Object get() {
        Bitmap bitmap = null;
        // Yields null when the file can't be decoded, and get() then returns null.
        Bitmap bmpOrg = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bmpOrg != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmpOrg.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // Size is in whole kilobytes by integer division, so 102399 bytes counts as 99.
            long size = baos.toByteArray().length / 1024;
            double fileMaxSize = 100;
            if (size <= fileMaxSize) {
                bitmap = bmpOrg;
            } else {
                // Each side is divided by the root of the size ratio, which cuts the pixel count
                // by that ratio. For example, 400 KB gives a scale of 2 and turns 1080x720 into
                // 540x360.
                double scale = Math.sqrt(size / fileMaxSize);
                double w = bmpOrg.getWidth() / scale;
                double h = bmpOrg.getHeight() / scale;
                bitmap = zoomBitmap(bmpOrg, w, h);
                // The original is only recycled when a scaled copy replaces it.
                bmpOrg.recycle();
            }
        }
        return bitmap;
    }

    /**
     * 图片缩放
     *
     * @param src 源
     * @param w   宽
     * @param h   高
     * @return {@link Bitmap}
     */
    private static Bitmap zoomBitmap(Bitmap src, double w, double h) {
        if (src == null || w <= 0 || h <= 0) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }
}
