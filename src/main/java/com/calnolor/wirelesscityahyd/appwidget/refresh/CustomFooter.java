package com.calnolor.wirelesscityahyd.appwidget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomFooter extends LinearLayout {
    public CustomFooter(Context context) {
        super(context);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
