// Stand-in for XRefreshView (com.andview.refreshview, not served by any registry): a vertical layout
// around a list that asks its listener to refresh when pulled down (or on startRefresh) and to load
// more when pulled up at the end or when the end of a RecyclerView shows.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private View headerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private final int touchSlop;
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** Loading more is allowed; a BaseRecyclerAdapter shows its load-more view only then. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        View content = content();
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() != null) {
            ((RecyclerView) content).getAdapter().notifyDataSetChanged();
        }
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    /** Load more as soon as the end of the list shows, without a pull. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Refresh once when the view is attached. */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    /** How long the refreshed header stays: the stand-in hides it at once. */
    public void setPinnedTime(int millis) {
    }

    /** Horizontal moves inside the list (a pager) go to the list: the stand-in only takes vertical pulls. */
    public void setMoveForHorizontal(boolean forHorizontal) {
    }

    /** The view shown at the top while refreshing. */
    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, 0);
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    /**
     * The outcome is ignored and the header just hides, unlike XRefreshView, whose header can show
     * a failed refresh.
     */
    public void stopRefresh(boolean success) {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** Everything is loaded: no more loading until this is set back to false. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
    }

    private void startLoadMore() {
        if (loadingMore || loadComplete || !pullLoadEnable) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    /** The list: the first child other than the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && !list.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    private boolean pulledDown(float dy) {
        View content = content();
        return dy > touchSlop && pullRefreshEnable && !refreshing
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean pulledUp(float dy) {
        View content = content();
        return dy < -touchSlop && pullLoadEnable && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            return pulledDown(dy) || pulledUp(dy);
        }
        return false;
    }

    /**
     * Nothing moves with the finger here. A pull acts only on release, once it passes the touch
     * slop, whereas XRefreshView drags its header as the finger moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (pulledDown(dy)) {
                startRefresh();
            } else if (pulledUp(dy)) {
                startLoadMore();
            }
        }
        return true;
    }
}
