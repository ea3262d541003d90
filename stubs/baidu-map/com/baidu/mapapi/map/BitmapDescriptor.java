// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker's icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only drops the reference in this stub; the SDK also recycles the bitmap.
     */
    public void recycle() {
        bitmap = null;
    }
}
