/*
 * Supplies PullToRefreshBase with a ScrollView as the scrolling child, and allows a pull only when
 * that ScrollView is at its very top.
 */
package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A page that scrolls and refreshes when pulled down from its top.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        // fillViewport stretches short content to the view's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        // Even a 1 px scroll down returns false, and the drag is then left to the ScrollView.
        return getRefreshableView().getScrollY() == 0;
    }
}
