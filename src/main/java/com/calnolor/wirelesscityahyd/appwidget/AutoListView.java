package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

/**
 * A list that asks its listener for the next page when it is scrolled to its end, with a footer
 * that tells whether more is loading or all is shown.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    private OnLoadListener onLoadListener;
    private OnScrollListener outerScrollListener;
    private boolean loading;
    private boolean hasMoreData = true;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer's views keep the ids that the lists' screens look up (listview_footerview,
        // loading, loading_text).
        View footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
        footer = (TextView) footerView.findViewById(R.id.loading_text);
        // The footer carries no data and cannot be selected, but it still counts in getCount().
        addFooterView(footerView, null, false);
        // super is used because the override below only stores the caller's listener. This view
        // stays the real listener and forwards events.
        super.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is kept and forwarded both scroll calls.
        this.outerScrollListener = listener;
    }

    /** Called when a page has come in, so the next scroll to the end may load again. */
    public void onLoadComplete() {
        // Must be called after every load. Until then, loading stays true and no further page is
        // asked for.
        loading = false;
        footer.setText(hasMoreData ? "上拉加载更多" : "没有更多了");
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        footer.setText(hasMoreData ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) outerScrollListener.onScrollStateChanged(view, scrollState);
        // getCount() includes the footer, so this holds when the footer is in view. Checking only
        // at rest asks once per settle.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void load() {
        // Nothing is asked while a load is in flight, after the last page, or with no listener.
        if (loading || !hasMoreData || onLoadListener == null) return;
        loading = true;
        footer.setText("正在加载...");
        onLoadListener.onLoad();
    }

    /** Loads the next page. */
    public interface OnLoadListener {
        void onLoad();
    }
}
