/*
 * A Picasso Transformation that blurs a bitmap. It draws the source into a copy shrunk by the
 * sampling factor and blurs that copy with BlurUtils on API 18 and later. It falls back to
 * StackBlur when RenderScript throws or when the device is older. Finally it recycles the source.
 * The key string holds radius and sampling, so Picasso caches results separately for each setting.
 */
package com.iflytek.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.squareup.picasso.Transformation;

/**
 * 高斯模糊
 */
public final class BlurTransformation implements Transformation {
    private static int DEFAULT_RADIUS = 25;

    private static int DEFAULT_SAMPLING = 1;

    private Context context;

    private int radius;

    private int sampling;

    /**
     * This is the only public constructor, so every instance uses radius 25 and sampling 1.
     */
    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    private BlurTransformation(Context context, int radius, int sampling) {
        // The application context is stored so that a transformation kept by Picasso does not hold
        // on to an Activity context.
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public final Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division: with sampling 4, a 101x50 source would become 25x12, and the canvas
        // scale below draws the full source into that smaller bitmap.
        int scaledWidth = width / this.sampling;
        int scaledHeight = height / this.sampling;
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1.0F / this.sampling, 1.0F / this.sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale rather than picking nearest pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        Bitmap res = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                res = BlurUtils.blur(this.context, bitmap, this.radius);
            } catch (RSRuntimeException e) {
                res = StackBlur.stackBlur(bitmap, this.radius);
            }
        } else {
            res = StackBlur.stackBlur(bitmap, this.radius);
        }
        // Picasso expects the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return res;
    }

    @Override
    public final String key() {
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }
}
