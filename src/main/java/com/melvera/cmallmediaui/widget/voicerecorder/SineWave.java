/*
 * Draws a sine line across the view in 4-px segments, two full periods across the width, with its
 * height scaled by the loudness passed to setValue. While animating, each draw shifts the phase by
 * 0.3 radians and schedules another draw 50 ms later, which keeps the wave moving.
 */
package com.melvera.cmallmediaui.widget.voicerecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A moving sine wave whose height follows the voice's loudness. */
public class SineWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float amplitude = 0.2f;
    private float phase;
    private boolean animating;

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the loudness in decibels (0 to about 90). */
    public void setValue(float db) {
        // The level is db/90 clamped to 0.1..1: 45 dB gives 0.5, and 0 dB gives 0.1, so the wave
        // never goes fully flat.
        amplitude = Math.max(0.1f, Math.min(1f, db / 90f));
        invalidate();
    }

    public void startAni() {
        animating = true;
        invalidate();
    }

    public void stopAni() {
        // Only clears the flag; the draw already scheduled still runs once and then schedules no
        // more.
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float mid = h / 2f;
        float lastY = mid;
        for (int x = 0; x < w; x += 4) {
            // The period is half the width, so two cycles fit across it; max(1, ...) keeps the
            // divisor non-zero when the view is under 2 px wide.
            float y = mid + (float) Math.sin(x * 2 * Math.PI / Math.max(1, w / 2) + phase) * mid * amplitude;
            if (x > 0) {
                canvas.drawLine(x - 4, lastY, x, y, paint);
            }
            lastY = y;
        }
        if (animating) {
            phase += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
