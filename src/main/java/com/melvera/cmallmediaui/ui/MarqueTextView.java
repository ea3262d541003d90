/*
 * Single-line text view that, for text of 17 or more characters, draws the text itself and scrolls
 * it leftward by mStep pixels per frame by invalidating on every draw; shorter text is drawn by
 * TextView as usual. Text, color, size and bounds are captured in onMeasure and reused by onDraw.
 */
package com.melvera.cmallmediaui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * 单行文本滚动条
 */

public class MarqueTextView extends TextView {

    public static final String TAG = "MyTextView";
    public static final int SCROLL_SLOW = 0;
    public static final int SCROLL_NORM = 1;
    public static final int SCROLL_FAST = 2;
    private String mText;
    private int mTextLength;
    private int mTextColor;
    private float mTextSize;
    /**
     * When true, drawing and scrolling pause, while invalidation keeps running.
     */
    private boolean flag = false;
    /**
     * Current horizontal offset of the text, moved left by mStep on each frame.
     */
    private float offX = 0;
    private float mStep = 1;

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarqueTextView(Context context) {
        super(context);
        setSingleLine(true);   //设置单行
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);   //设置单行
    }

    protected void onDraw(Canvas canvas) {
        Log.e("TAG", "mTextLength:" + mTextLength);
        if (mTextLength < 17) {
            super.onDraw(canvas);
        } else {
            // The baseline centres the text: half the view height plus half the font height from
            // ascent to descent.
            float y = (getMeasuredHeight() / 2) + ((mPaint.descent() - mPaint.ascent()) / 2);
            if (!flag) {
                float x = 0 + offX;
                canvas.drawText(mText, x, y, mPaint);
                offX = offX - mStep;
                // Resets once the text has moved fully out and a further view width has passed;
                // for example, 300 px of text in a 400 px view with step 1 restarts after 700
                // frames.
                if (offX + mRect.width() + getMeasuredWidth() <= 0) {
                    offX = 0;
                }
            }
            // Invalidating from onDraw schedules the next frame, keeping the loop running even
            // while paused.
            invalidate();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mText = getText().toString();
        mTextLength = mText.length();
        mTextColor = getCurrentTextColor();
        mTextSize = getTextSize();
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds(mText, 0, mText.length(), mRect);
    }

    /**
     * Steps are 0.5, 1 or 1.5 px per frame; any unknown mode gives the fast step.
     */
    public void setScrollMode(int mode) {
        if (mode == SCROLL_SLOW) mStep = 0.5f;
        else if (mode == SCROLL_NORM) mStep = 1;
        else mStep = 1.5f;
    }
    /**
     * Overloads setTag with a boolean pause flag, separate from View's object tag.
     */
    public void setTag(boolean flag){

        this.flag=flag;
    }
}
