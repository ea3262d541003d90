package com.iflytek.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：一排圆点，当前的一个高亮（轮播的页码、录音前的倒计时）
 */
public final class DotIndicator extends View implements IndexIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPointerSize(int mark) {
        count = Math.max(0, mark);
        invalidate();
    }

    @Override
    public void setCurrentIndex(int index) {
        current = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float step = radius * 3;
        float start = (getWidth() - step * count + radius) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * step + radius, radius, radius, paint);
        }
    }
}
