package com.calnolor.wirelesscityahyd.appwidget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomGifHeader extends LinearLayout {
    public CustomGifHeader(Context context) {
        super(context);
    }

    public CustomGifHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
