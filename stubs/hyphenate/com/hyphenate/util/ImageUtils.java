/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    /** Decodes the image at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap decodeScaleImage(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
