/*
 * A TextView that draws its text through its own StaticLayout, centred across the view's width,
 * using the current text size and colour. The layout is rebuilt when the size changes, and when
 * the text changes once a width is known. Drawing uses only that layout.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    /**
     * Built by updateLayout; onDraw depends on it being built.
     */
    private StaticLayout layout;
    private TextPaint paint;
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyTextView(Context context) {
        super(context);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skips the rebuild while the width is still zero, because a layout needs a width;
        // onSizeChanged builds it once the view is measured.
        if (this.getWidth() > 0) {
            updateLayout();
        }
    }
    private void updateLayout() {
        paint =  new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(this.getTextSize());
        paint.setColor(this.getCurrentTextColor());
        // Uses spacing multiplier 1.0, extra spacing 0 and no include-padding, so lines sit
        // tighter than the default TextView.
        layout = new StaticLayout(this.getText(), paint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this centred layout is drawn.
        layout.draw(canvas);
    }
}
