package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RoundRateView extends View {
    public RoundRateView(Context context) {
        super(context);
    }

    public RoundRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
