/*
 * Glide bitmap transformation that redraws the source onto a bitmap of the same size with rounded
 * corners and ignores the requested output width and height. The corner radius is set once at
 * construction from a dp value. getId puts that radius into the cache id, so transforms with
 * different radii are cached apart.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CornerTransform extends BitmapTransformation {

	private float radius = 0f;
	public CornerTransform(Context context, int dp){
        super(context);
        // Converts dp to pixels using the system display density. For example, 8 dp at density 3.0
        // gives a radius of 24 pixels.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
		@Override
	protected    Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
   return roundBitmap(pool, toTransform);
	}
	private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled ARGB_8888 bitmap of the source size when the pool has one, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source bounds, so the CLAMP shader maps source pixels one to
        // one and never actually repeats edge pixels. Only the area outside the rounded rectangle
        // is left undrawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

	 @Override
	 public String getId() {
	        // The radius is rounded, so two radii that round to the same integer share one cache
	        // id.
	        return getClass().getName() + Math.round(radius);
	    }
}
