/*
 * Plots each amount as a dot in its own equal-width column, joined to the previous one by a line,
 * with heights scaled against the largest amount. setData only stores copies and asks for a
 * redraw; onDraw places the marker as well, so the marker moves only after a draw pass. The marker
 * must share this view's parent, since its offset is worked out from both views' positions in that
 * parent.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of the last months' spending on the bill page: a point for each month's amount, its
 * label under it, and the given marker moved onto the point of the chosen month.
 */
public class LineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Float> amounts = new ArrayList<Float>();
    private List<String> labels = new ArrayList<String>();
    private String selected;
    private ImageView marker;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF1E88E5);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The amounts, oldest first, with their labels; the point whose label is the chosen month
     * gets the marker.
     */
    public void setData(List<Float> amounts, List<String> labels, String selectedLabel, Context context, ImageView marker) {
        this.amounts = new ArrayList<Float>(amounts);
        this.labels = new ArrayList<String>(labels);
        this.selected = selectedLabel;
        this.marker = marker;
        invalidate();
    }

    private float xOf(int i) {
        // 600 px wide with 6 amounts puts point 0 at 50 and point 5 at 550.
        return getWidth() * (i + 0.5f) / Math.max(1, amounts.size());
    }

    private float yOf(float amount, float max) {
        float top = getHeight() * 0.15f, bottom = getHeight() * 0.75f;
        // The band runs from 15% to 75% of the height: at 200 px, 50 of a largest 100 lands at 150
        // - 120 × 0.5 = 90; with no positive amount every dot sits on the bottom line.
        return max <= 0 ? bottom : bottom - (bottom - top) * amount / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = 0;
        for (Float amount : amounts) max = Math.max(max, amount);
        for (int i = 0; i < amounts.size(); i++) {
            float x = xOf(i), y = yOf(amounts.get(i), max);
            if (i > 0) canvas.drawLine(xOf(i - 1), yOf(amounts.get(i - 1), max), x, y, linePaint);
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
            if (i < labels.size()) {
                canvas.drawText(labels.get(i), x, getHeight() * 0.95f, textPaint);
                if (marker != null && labels.get(i).equals(selected)) {
                    // Translation counts from the marker's laid-out spot, so subtracting its left
                    // and top and half its size centres it on the dot; if several labels match,
                    // the last one wins.
                    marker.setTranslationX(getLeft() + x - marker.getWidth() / 2f - marker.getLeft());
                    marker.setTranslationY(getTop() + y - marker.getHeight() / 2f - marker.getTop());
                }
            }
        }
    }
}
