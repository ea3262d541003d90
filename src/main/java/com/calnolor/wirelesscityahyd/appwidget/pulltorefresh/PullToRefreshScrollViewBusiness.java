package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The business tab's page that refreshes when pulled down.
 */
public class PullToRefreshScrollViewBusiness extends PullToRefreshScrollView {

    public PullToRefreshScrollViewBusiness(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewBusiness(Context context, AttributeSet attrs) {
        // Behaves as PullToRefreshScrollView; both constructors pass straight through.
        super(context, attrs);
    }
}
