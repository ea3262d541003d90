/*
 * Shows one bitmap, fitted and centred inside the padded area, and tells subclasses each time that
 * fit is recomputed. The fit is computed when a bitmap arrives through setImageBitmapResetBase,
 * and again whenever layout changes the view's bounds. A bitmap set before the first layout is
 * therefore fitted once the size is known. A replaced bitmap goes to the recycler, if one is set.
 */
package com.iflytek.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示一张图片并把它按比例居中适配到视图中；换图时旧图交给回收器
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * Receives each bitmap that the view no longer shows.
     */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private Recycler recycler;

    public ImageViewTouchBase(Context context) {
        super(context);
        // The MATRIX scale type is what lets setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public final void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap old = bitmap;
        bitmap = bm;
        // The old bitmap is handed on only after the view has switched to the new one, and setting
        // the same bitmap again recycles nothing.
        super.setImageBitmap(bm);
        if (old != null && old != bm && recycler != null) {
            recycler.recycle(old);
        }
    }

    /**
     * Shows the bitmap fitted into the view, centred.
     */
    public final void setImageBitmapResetBase(Bitmap bm) {
        setImageBitmap(bm);
        updateBaseMatrix();
    }

    /**
     * Maps the bitmap's pixels to the view's.
     */
    public final Matrix getUnrotatedMatrix() {
        return new Matrix(displayMatrix);
    }

    protected final Bitmap getBitmap() {
        return bitmap;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is zero, so the base stays identity until onLayout refits it.
        if (bitmap != null && width > 0 && height > 0) {
            // CENTER keeps the aspect ratio: a 200x100 bitmap in a 400x400 area scales by 2 to
            // 400x200 and sits 100 pixels below the area's top.
            baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height),
                    Matrix.ScaleToFit.CENTER);
        }
        displayMatrix.set(baseMatrix);
        setImageMatrix(displayMatrix);
        // Runs on every refit, the identity case included.
        onMatrixChanged();
    }

    /**
     * Called when the bitmap has been fitted anew.
     */
    protected void onMatrixChanged() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }
}
