/*
 * Draws a ProgressBar as a circular arc with a gap at the bottom, the filled part in a settable
 * colour and the rest in grey. The constructor reads styled attributes by index into stroke
 * widths, radius, start angle and draw type. onMeasure sizes an unconstrained view from the radius
 * and stroke width. onSizeChanged builds the arc rectangle that onDraw uses, so drawing relies on
 * a size change happening first. Only draw type 0 paints an arc, and the default type is 1. The
 * filled fraction comes from the base class's progress and max.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.calnolor.wirelesscityahyd.R;

public class ArcProgress extends ProgressBar {

    /**
     * 中心文字绘制部分
     */
    public interface OnCenterDrawListener {
    }

    /*
    圆弧宽度,默认15dp
     */
    private final int defaultArcWidth = dpToPx(15);
    /*
     *圆弧进度宽度,默认2
     */
    private final int defaultProgressWidth = dpToPx(2);
    /**
     * 弧形半径大小
     */
    private final int defaultSize = dpToPx(72);
    private final int defaultPadding = dpToPx(36);
    private final int startMode = 0;

    private final int stepCount = 4;

    private final int sweepMode = 2;

    private final int gapAngle = 8;

    private RectF arcRect;
    private Paint arcPaint; // 绘制弧度画笔
    private Paint bgPaint;
    private Bitmap bitmap;
    private int startAngle = 0;//开始角度
    private int drawType = 1;
    private OnCenterDrawListener centerDrawListener;
    private int strokeWidth, progressStrokeWidth, segments;
    private float radius, shadowWidth;
    private boolean roundCap;
    private String drawColor = "#2b9eff";
    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by numeric index into the styleable array, so each index must match
        // its declared order.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgress);
        strokeWidth = array.getDimensionPixelOffset(0, defaultArcWidth);
        progressStrokeWidth = array.getDimensionPixelOffset(3, defaultProgressWidth);
        segments = array.getInt(4, 4);
        radius = array.getDimensionPixelOffset(6, defaultSize);
        shadowWidth = dpToPx(1);
        roundCap = array.getBoolean(5, false);

        startAngle = array.getInt(8, 0);
        drawType = array.getInt(10, 1);
        // Round stroke caps come from index 9 and apply to both the filled and the grey arc.
        boolean isRoundCap = array.getBoolean(9,false);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isRoundCap) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStrokeWidth(progressStrokeWidth);

    }

    public void setOnCenterDraw(OnCenterDrawListener listener) {
        centerDrawListener = listener;
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Without an exact size, the width becomes two radii plus two strokes and the height one
        // radius plus one stroke. With the defaults of 72dp and 15dp this gives 174dp by 87dp.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (radius * 2 + strokeWidth * 2), MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (radius + strokeWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The float multiply keeps the fraction from truncating, so progress 30 of 120 gives 0.25.
        float rate = getProgress() * 1.0f / getMax();
        float CenterX, CenterY;
        CenterX = (arcRect.right + strokeWidth) / 2f;
        CenterY = (arcRect.right + strokeWidth) / 2f;
        // startAngle is the size of the gap. The arc starts at 90 plus half the gap (90° points
        // down on a canvas) and spans 360 minus the gap, which centres the gap at the bottom. With
        // startAngle 90 and progress 50 of 100, x is 45, the coloured arc runs from 135° for 135°,
        // and the grey one from 270° for 135°, leaving 45° to 135° empty.
        int x = startAngle/2;
        if (drawType == 0) {
            float sweepAngle = (360 - startAngle) * rate;
            arcPaint.setColor(Color.parseColor(drawColor));
            canvas.drawArc(arcRect, 90+x , sweepAngle, false, arcPaint);
            arcPaint.setColor(Color.parseColor("#d5d5d5"));
            canvas.drawArc(arcRect,90+x  + sweepAngle, 360-startAngle - sweepAngle, false, arcPaint);
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square starts strokeWidth in from the top-left corner and has a side of two radii.
        arcRect = new RectF(strokeWidth, strokeWidth, radius * 2 + strokeWidth, radius * 2 + strokeWidth);

    }
    /**
     * The string must be in a form Color.parseColor accepts, such as "#2b9eff"; it is parsed again
     * on every draw.
     */
    public void setdrawCorlor(String corlor) {
        drawColor = corlor;
    }

    protected int dpToPx(int dp) {
        // The dp value is converted with the screen density and the fraction is dropped by the int
        // cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bitmap, if there is one, when the view leaves the window.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
