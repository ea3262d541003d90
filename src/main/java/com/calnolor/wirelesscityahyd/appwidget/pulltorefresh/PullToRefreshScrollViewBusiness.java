package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollViewBusiness extends PullToRefreshBase<ScrollView> {
    public PullToRefreshScrollViewBusiness(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewBusiness(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
