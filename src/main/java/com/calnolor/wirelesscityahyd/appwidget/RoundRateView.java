package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of the bill page: one arc for each kind of spending (life, traffic, communication,
 * entertainment, offline), each as long as its share of the total, drawn as far as the progress.
 */
public class RoundRateView extends View {
    /** The progress at which the whole ring is drawn. */
    public static final int FULL_PROGRESS = 150;
    /**
     * There is one colour per kind, in drawRate's argument order. Its length must match values.
     */
    private static final int[] COLORS = {0xFFFF8A65, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8, 0xFFFFD54F};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float[] values = new float[5];
    private int progress;

    public RoundRateView(Context context) {
        this(context, null);
    }

    public RoundRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16 * getResources().getDisplayMetrics().density);
    }

    /** Draws the five amounts' shares, up to progress out of FULL_PROGRESS. */
    public void drawRate(float life, float traffic, float communication, float entertainment, float offline, int progress) {
        this.values = new float[]{life, traffic, communication, entertainment, offline};
        // Progress above FULL_PROGRESS draws the full ring; zero or less draws nothing.
        this.progress = Math.min(progress, FULL_PROGRESS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        // Negative amounts count as zero, so they neither shrink the total nor draw an arc.
        for (float value : values) total += Math.max(0, value);
        if (total <= 0) return;
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The ring is the largest centred square, inset by half the stroke so the stroke is not
        // clipped at the edges.
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        // Progress 75 gives 75 / 150 of 360, which is 180 degrees.
        float drawn = 360f * progress / FULL_PROGRESS;
        // Arcs start at 12 o'clock and run clockwise, one after another.
        float start = -90;
        for (int i = 0; i < values.length && drawn > 0; i++) {
            // The last arc drawn is cut to whatever is left of the progress.
            float sweep = Math.min(360f * Math.max(0, values[i]) / total, drawn);
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
            drawn -= sweep;
        }
    }
}
