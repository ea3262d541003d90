/*
 * A TextView that always reports focus, so its marquee text keeps scrolling.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现跑马灯
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
   
    /**
     * TextView runs a marquee only while focused or selected, so returning true keeps the scroll
     * going even when another view really holds focus.
     */
    @Override  
    public boolean isFocused() {  
        return true;  
    }  
}
