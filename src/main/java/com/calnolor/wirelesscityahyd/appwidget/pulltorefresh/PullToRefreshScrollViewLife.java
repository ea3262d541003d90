package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollViewLife extends PullToRefreshBase<ScrollView> {
    public PullToRefreshScrollViewLife(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewLife(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
