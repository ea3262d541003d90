/*
 * A ListView that always carries a load-more footer and notifies a registered listener when
 * scrolling stops at the bottom. Every constructor inflates the footer and installs the scroll
 * listener, so a later setOnScrollListener call would replace that listener and stop load-more.
 */
package com.calnolor.wirelesscityahyd.activity.hospital.register;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;

public class MyRefreshListView extends ListView {
    private Context context;

    private View footerView;

    public MyRefreshListView(Context context) {
        super(context);

        initView(context);
    }

    public MyRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MyRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        footerView = View.inflate(context, R.layout.item_more, null);
        addFooterView(footerView);

        setOnScrollListener(new LoadMoreScrollListener());
    }

    public class LoadMoreScrollListener implements OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // getCount includes the footer, so this condition holds once the footer is the last
            // visible row. It fires again at every idle stop there, so the listener has to guard
            // against duplicate loads.
            if(scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() -1) {
                if(refreshListener != null) {
                    refreshListener.onLoadMore(footerView);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private OnRefreshStateListener refreshListener;

    public void setOnRefreshStateListener(OnRefreshStateListener listener) {
        refreshListener = listener;
    }

    public interface OnRefreshStateListener {
        /**
         * Receives the footer view, so the caller can update it while more data loads.
         */
        public void onLoadMore(View footerView);
    }
}
