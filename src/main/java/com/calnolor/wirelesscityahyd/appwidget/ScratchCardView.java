/*
 * Keeps the grey coat in an off-screen bitmap and shows it by drawing that bitmap. Each run of the
 * scratch runnable adds one zigzag leg to a single path and redraws the whole path onto the bitmap
 * with a clearing paint, so those pixels turn transparent and what lies beneath shows. Without the
 * bitmap, made in onSizeChanged, a run returns and does not re-post.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey coat over the prize below it. Once started, the coat is scratched away by itself, stroke
 * by stroke through the view's handler, and then the view hides.
 */
public class ScratchCardView extends View {
    private static final int STROKES = 12;
    private static final long STROKE_DELAY = 80;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap coat;
    private Canvas coatCanvas;
    private int stroke;

    private final Runnable scratch = new Runnable() {
        @Override
        public void run() {
            if (coatCanvas == null) return;
            // With 600 px height each row is 50 px and leg 3 ends on y = 175; the ends alternate,
            // so the path zigzags down.
            float rowHeight = getHeight() / (float) STROKES;
            float y = rowHeight * stroke + rowHeight / 2;
            if (stroke == 0) path.moveTo(0, y);
            path.lineTo(stroke % 2 == 0 ? getWidth() : 0, y);
            coatCanvas.drawPath(path, erasePaint);
            invalidate();
            // The first leg runs at once, so the twelfth lands about 880 ms after start.
            if (++stroke < STROKES) {
                postDelayed(this, STROKE_DELAY);
            } else {
                setVisibility(GONE);
            }
        }
    };

    public ScratchCardView(Context context) {
        this(context, null);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        coat = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coatCanvas = new Canvas(coat);
        coatCanvas.drawColor(Color.LTGRAY);
        // 1.6 row heights, so neighbouring legs overlap and leave no grey between rows.
        erasePaint.setStrokeWidth(h / (float) STROKES * 1.6f);
    }

    /** True starts scratching the coat away; false stops where it is. */
    public void setStart(boolean start) {
        // Removing first keeps a single chain running; stroke is kept, so a restart picks up where
        // it stopped.
        removeCallbacks(scratch);
        if (start) post(scratch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (coat != null) {
            canvas.drawBitmap(coat, 0, 0, null);
        } else {
            canvas.drawColor(Color.LTGRAY);
        }
    }
}
