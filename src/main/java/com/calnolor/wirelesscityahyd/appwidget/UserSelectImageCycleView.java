package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UserSelectImageCycleView extends LinearLayout {
    public UserSelectImageCycleView(Context context) {
        super(context);
    }

    public UserSelectImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
