/*
 * Callback that delivers one message string together with two Bitmap images.
 */
package com.braravel.scancodepay.b;

import android.graphics.Bitmap;

public interface BitmapsCallback {

    void onImagesReady(String message, Bitmap origin, Bitmap qrcode);

}
