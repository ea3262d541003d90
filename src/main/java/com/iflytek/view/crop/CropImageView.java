/*
 * Shows an image with crop selections drawn over it and sends touches to them. A press picks the
 * first selection whose hit test answers MOVE or GROW. Each later move hands that selection the
 * distance since the previous event, and any other action ends the gesture. When the base class
 * refits the image, every selection gets the new image-to-view matrix so its outline follows the
 * image.
 */
package com.iflytek.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 可裁剪的图片视图：图片之上画出选区，手指拖动选区移动它，拖动右下角拉伸它
 */
public final class CropImageView extends ImageViewTouchBase {

    /**
     * Hit-tested in the order they were added, so where selections overlap the earliest one wins.
     */
    private final List<CropHelper> helpers = new ArrayList<>();
    private CropHelper motionHelper;
    private int motionMode = CropHelper.NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCropHelper(CropHelper helper) {
        helpers.add(helper);
        invalidate();
    }

    @Override
    protected void onMatrixChanged() {
        for (CropHelper helper : helpers) {
            // Each helper gets its own copy, because getUnrotatedMatrix builds a new Matrix on
            // every call.
            helper.setMatrix(getUnrotatedMatrix());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outlines and dimming appear only once a bitmap is shown.
        if (getBitmap() != null) {
            for (CropHelper helper : helpers) {
                helper.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionHelper = null;
                motionMode = CropHelper.NONE;
                for (CropHelper helper : helpers) {
                    int mode = helper.hit(event.getX(), event.getY());
                    if (mode != CropHelper.NONE) {
                        motionHelper = helper;
                        motionMode = mode;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning true even when nothing was hit keeps the rest of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (motionHelper != null) {
                    // Deltas are in view pixels: with lastX at 100 and a move to 112, dx is 12,
                    // which CropHelper then divides by the matrix scale.
                    motionHelper.handleMotion(motionMode, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            default:
                // Up, cancel and every other action end the gesture, so later moves are ignored
                // until the next press.
                motionHelper = null;
                return true;
        }
    }
}
