/*
 * Keeps one shared recycler that frees each bitmap it is given and then asks the runtime for a
 * garbage collection.
 */
package com.iflytek.ui.compat;

import android.graphics.Bitmap;

import com.iflytek.view.crop.ImageViewTouchBase;

/**
 * Recycles bitmaps and requests a garbage collection.
 */
final class BitmapRecycler implements ImageViewTouchBase.Recycler {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final BitmapRecycler INSTANCE = new BitmapRecycler();
    
    private BitmapRecycler() { }
    
    public static ImageViewTouchBase.Recycler getInstance() {
        return INSTANCE; 
    }
    
    @Override
    public final void recycle(Bitmap bmp) {
        bmp.recycle();
        System.gc();
    }

}
