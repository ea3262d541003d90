/*
 * Draws a filled disc with a ring arc and a percentage label, animating from 0 toward a target
 * percent. Each onDraw advances the value by one percent and the arc by 3.6 degrees, then
 * schedules another draw until the target is reached. onMeasure makes the view square and shrinks
 * the radius to fit, which also rescales the stroke and text sizes.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentageRing extends View {
    private Paint ringPaint, textPaint, paint;
    private int centerX, centerY;//圆心坐标
    private int radius;//实际半径
    private int backgroundColor;//外部背景
    private int ringColor;//环的颜色
    private int textColor;//文字的颜色

    /**
     * A startAngle of -90 puts the arc's start at 12 o'clock, and sweepAngle grows clockwise from
     * there.
     */
    private float sweepAngle, startAngle;

    private int textHeight;

    private float percent;

    private RectF rect;

    /**
     * Compared against percent, which only ever rises, so lowering the target below the shown
     * value leaves the ring unchanged.
     */
    private float target;

    public PercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = Color.parseColor("#ffffff");
        ringColor = Color.parseColor("#00c01b");
        radius = 50;
        textColor = Color.parseColor("#00c01b");
        initPaints(context);
    }

    private void initPaints(Context context) {
        startAngle = -90;
        sweepAngle = 0;
        percent = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth((float) (radius * 0.025));
        textPaint.setTextSize(radius / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth((float) (radius * 0.075));

        textHeight = (int) textPaint.getTextSize();
    }

    //重写onMeasure，保证无论在任何的ViewGroup里边都能正常显示完整的圆，避免被父控件裁剪
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions come from the width spec, so the view is square at the width's size,
        // whatever height the parent offers.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Example: with centerX 40 and radius 50, radius becomes 40 - 40 * 0.075 = 37, leaving
        // room for the stroke, and the text and ring widths are recomputed from it.
        if (radius > centerX) {//如果半径大于宽的一半，就重新设置半径，避免被父控件裁剪
            radius = centerX;
            radius = (int) (centerX - radius * 0.075);
            textPaint.setStrokeWidth((float) (radius * 0.025));
            textPaint.setTextSize(radius / 2);
            ringPaint.setStrokeWidth((float) (radius * 0.075));
            textHeight = (int) textPaint.getTextSize();
        }

        rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
                + radius);
    }

    private int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);//得到模式
        int specSize = MeasureSpec.getSize(measureSpec);//得到尺寸
        int result = specSize;
        switch (specMode) {
            case MeasureSpec.EXACTLY://如果是固定的大小，那就不要去改变它
                break;
            case MeasureSpec.AT_MOST://如果测量模式是最大取值，不超过size
                // 2.15 times the radius is the diameter plus room for the stroke; for the default
                // radius of 50 that is 107 pixels, capped by the offered size.
                result = Math.min((int) (radius * 2.0 * 1.075), specSize);
                break;
            default://如果没有指定大小，就设置为默认大小
                result = (int) (radius * 2.0 * 1.075);
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawArc(rect, startAngle, sweepAngle, false, ringPaint);
        // percent is a float, so the label reads like "40.0%"; moving the baseline down by a
        // quarter of the text size roughly centres it vertically.
        canvas.drawText(String.valueOf(percent) + "%", centerX, centerY + textHeight / 4, textPaint);
        if (percent < target) {
            percent += 1;
            // 3.6 degrees per percent makes 100 percent a full 360-degree ring; a target of 40
            // takes 40 frames and ends at a 144-degree sweep.
            sweepAngle += 3.6;
            postInvalidateDelayed(1);
        }
    }

    public void setTargetPercent(int target) {
        // Does not invalidate; the animation advances from the next time the view is drawn.
        this.target = target;
    }

}
