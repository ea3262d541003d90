package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImageCycleView extends LinearLayout {
    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
