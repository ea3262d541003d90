// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a message's image.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
