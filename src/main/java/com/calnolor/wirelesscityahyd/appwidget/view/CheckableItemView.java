package com.calnolor.wirelesscityahyd.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CheckableItemView extends LinearLayout {
    public CheckableItemView(Context context) {
        super(context);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
