/*
 * Draws a circular progress indicator: a full background ring, a centred percentage label, and
 * either a progress arc (style 0) or a filled wedge (style 1). Colours, text size, max and style
 * are read by index from the RoundProgressBar styleable attributes. The ring width is fixed at 6
 * and the label is always enabled. setProgress checks and clamps the value and posts a redraw,
 * while the colour and size setters only store values.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calnolor.wirelesscityahyd.R;

public class RoundProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint paint = new Paint();

    private int cricleColor;


    private int cricleProgressColor;

    private int textColor;

    private float textSize;

    private float roundWidth;

    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean showText;

    private int style;

    /**
     * Delegates with no attribute set, so every value comes from the fallbacks given to getColor,
     * getDimension, getInteger and getInt.
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性
        cricleColor = mTypedArray.getColor(1, getResources().getColor(R.color.lightgray));
        cricleProgressColor = mTypedArray.getColor(2, getResources().getColor(R.color.lightgray));
        textColor = mTypedArray.getColor(4, getResources().getColor(R.color.black));
        // The fallback of 15 is used as a raw pixel size, since getDimension returns pixels.
        textSize = mTypedArray.getDimension(0, 15);// 设置的sp值最终被系统转为px值了,如果设置400,显示textsize会很大
        roundWidth = (float)6.0;
        max = mTypedArray.getInteger(5, 100);
        showText = true;
        // Any value other than 0 or 1 draws only the background ring, because onDraw's switch has
        // no arc for it.
        style = mTypedArray.getInt(7, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; //获取圆心的x坐标
        // Half the width is used for both centre coordinates, so the drawing assumes a square
        // view; the radius is pulled in by half the stroke so the ring fits, and a 100-pixel view
        // gives centre 50 and radius 47.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        //画最外层的大圆环
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        Log.e("log", centre + "");

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Example: progress 33 of max 200 gives 0.165 * 100 = 16.5, truncated to 16.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间


        // The label is skipped at 0 percent and for the wedge style.
        if (showText && percent != 0 && style == 0) {
            // Moving x left by half the measured width centres the text horizontally; adding half
            // the text size to the baseline centres it only roughly in height.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }

        //画圆弧 ，画圆环的进度
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {

            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer math, so the arc is skipped when max is zero. For progress 25 of 100, the
                // sweep is 90 and the start 180, so the arc always ends at 12 o'clock and grows
                // counterclockwise.
                if (max != 0) {
                    canvas.drawArc(oval, 270 - (progress * 360) / max, (progress * 360) / max, false, paint);  //根据进度画圆弧
                }
                break;

            // Example: progress 25 of 100 sweeps 90 degrees clockwise from 3 o'clock to 6 o'clock,
            // and the wedge is closed through the centre because useCenter is true.
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max != 0) {
                    canvas.drawArc(oval, 0, (progress * 360) / max, true, paint);  //根据进度画圆弧
                }
            default:
                break;
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; with max 0, onDraw draws no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max, so the check below always passes and every accepted
        // call redraws.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate may be called off the UI thread, so this setter can be driven from a
            // worker thread.
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * This and the other colour, text-size and width setters store values without invalidating, so
     * they take effect at the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
