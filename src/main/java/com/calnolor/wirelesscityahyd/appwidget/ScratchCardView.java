package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScratchCardView extends View {
    public ScratchCardView(Context context) {
        super(context);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
