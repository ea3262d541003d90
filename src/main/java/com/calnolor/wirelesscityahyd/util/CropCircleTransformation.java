/*
 * Glide transformation that takes the largest centered square of a bitmap and paints it as an
 * antialiased circle into a square ARGB_8888 bitmap. The output bitmap is reused from the pool
 * when one is available. The requested output size is ignored, and the result is wrapped so Glide
 * can return it to the same pool.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

/**
 * 将图片居中裁剪为圆形.
 *
 */
public class CropCircleTransformation  implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // For a 300x200 source, size is 200, x is (300-200)/2 = 50, and y is 0, giving a centered
        // 200x200 crop.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        // The pool returns null when it has no bitmap of this size and config, so a new one is
        // allocated.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Translating by -x,-y maps source pixel (x,y) to the result's origin, which centers
            // the crop. For 300x200, this shifts left by 50.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The radius is half the side and the center is (r,r), so the circle touches all four
        // edges of the square.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        // The id is constant, so every instance contributes the same cache key part.
        return "CropCircleTransformation()";
    }
}
