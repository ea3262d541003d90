package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndexBar extends View {
    public IndexBar(Context context) {
        super(context);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
