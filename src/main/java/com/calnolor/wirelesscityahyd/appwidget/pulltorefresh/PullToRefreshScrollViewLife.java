package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The favourites tab's page: refreshes when pulled down, and tells when it is scrolled to its end
 * so that more can be loaded.
 */
public class PullToRefreshScrollViewLife extends PullToRefreshScrollView {
    private OnScrollBottomListener scrollBottomListener;

    public PullToRefreshScrollViewLife(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewLife(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Runs from PullToRefreshBase's constructor, before this class's fields are set; the
        // listener field is read at each scroll, so setting it later works.
        ScrollView scrollView = super.createRefreshableView(context, attrs);
        // setOnScrollChangeListener exists only from API 23.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ScrollView view = (ScrollView) v;
                View child = view.getChildAt(0);
                // Only a downward scroll whose bottom edge reaches the content's end counts: with
                // 2000 px of content and an 800 px view, it fires at scrollY 1200.
                if (scrollBottomListener != null && child != null && scrollY > oldScrollY
                        && scrollY + view.getHeight() >= child.getHeight()) {
                    scrollBottomListener.onScrollBottom();
                }
            }
        });
        return scrollView;
    }

    public void setScrollBottomListener(OnScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    /** Told when the page is scrolled to its end. */
    public interface OnScrollBottomListener {
        void onScrollBottom();
    }
}
