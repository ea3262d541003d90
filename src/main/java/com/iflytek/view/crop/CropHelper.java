package com.iflytek.view.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 裁剪选区：选区以图片像素保存，可移动、可拉伸（可保持宽高比），画在图片之上，区外变暗
 */
public final class CropHelper {

    static final int NONE = 0;
    static final int MOVE = 1;
    static final int GROW = 2;

    private final CropImageView view;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean maintainAspect;
    private float aspect = 1f;

    public CropHelper(CropImageView view) {
        this.view = view;
        outsidePaint.setColor(0x99000000);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
    }

    /**
     * @param imageToView    maps the image's pixels to the view's
     * @param imageBounds    the image, in its pixels
     * @param selection      the first selection, in the image's pixels
     * @param maintainAspect whether the selection keeps its shape when it grows
     */
    public void setup(Matrix imageToView, Rect imageBounds, RectF selection, boolean maintainAspect) {
        matrix.set(imageToView);
        imageRect.set(imageBounds);
        cropRect.set(selection);
        this.maintainAspect = maintainAspect;
        // Width over height of the first selection, e.g. 200 by 100 gives 2; a zero height falls
        // back to 1 so the division cannot fail.
        aspect = selection.height() == 0 ? 1f : selection.width() / selection.height();
    }

    final void setMatrix(Matrix imageToView) {
        matrix.set(imageToView);
    }

    public void refresh() {
        view.invalidate();
    }

    /**
     * The selection in the pixels of the image scaled by the given factor.
     */
    public Rect getScaledCropRect(int scale) {
        // Each edge is truncated toward zero after scaling, e.g. a left of 10.7 at scale 2 gives
        // 21.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    final RectF getDrawRect() {
        RectF rect = new RectF();
        matrix.mapRect(rect, cropRect);
        return rect;
    }

    /**
     * MOVE inside the selection, GROW near its lower right corner, NONE elsewhere.
     */
    final int hit(float x, float y) {
        RectF rect = getDrawRect();
        // The corner test comes before the inside test, so a touch within 40 view pixels of the
        // lower right corner grows the selection even when it is also inside it.
        float slop = 40f;
        if (Math.abs(x - rect.right) < slop && Math.abs(y - rect.bottom) < slop) {
            return GROW;
        }
        return rect.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves or grows the selection by a distance in the view's pixels; it stays inside the image.
     */
    final void handleMotion(int mode, float dx, float dy) {
        // The matrix's scale turns a distance in view pixels into image pixels, e.g. at scale 2 a
        // 10 pixel drag moves the selection 5 image pixels.
        float scale = matrix.mapRadius(1f);
        dx /= scale;
        dy /= scale;
        if (mode == MOVE) {
            cropRect.offset(dx, dy);
            // After the move, push the selection back inside the image, first past the left and
            // top edges, then past the right and bottom.
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else if (mode == GROW) {
            // Width stays at least 32 image pixels and otherwise no wider than the room to the
            // image's right edge; the 32 minimum wins when that room is smaller.
            float width = Math.max(32f, Math.min(cropRect.width() + dx, imageRect.right - cropRect.left));
            float height = Math.max(32f, Math.min(cropRect.height() + dy, imageRect.bottom - cropRect.top));
            if (maintainAspect) {
                // With the aspect kept, height follows width; if that would pass the image's
                // bottom, height is cut to fit and width is taken again from it.
                height = width / aspect;
                if (cropRect.top + height > imageRect.bottom) {
                    height = imageRect.bottom - cropRect.top;
                    width = height * aspect;
                }
            }
            cropRect.right = cropRect.left + width;
            cropRect.bottom = cropRect.top + height;
        }
        refresh();
    }

    final void draw(Canvas canvas) {
        RectF rect = getDrawRect();
        Path path = new Path();
        // The outer rectangle runs clockwise and the inner one counter-clockwise, so the selection
        // is a hole and only the area around it is darkened.
        path.addRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Path.Direction.CW);
        path.addRect(rect, Path.Direction.CCW);
        canvas.drawPath(path, outsidePaint);
        canvas.drawRect(rect, outlinePaint);
    }
}
