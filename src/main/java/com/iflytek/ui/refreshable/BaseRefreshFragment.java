/*
 * Fragment form of the refresh container, behaving like BaseRefreshActivity: subclasses supply the
 * refresh layout, adapter and tips view through the setters in initViews, and RefreshHelper drives
 * the RefreshView methods here. page is shared with RefreshHandler, which resets it to 1, and with
 * LoadMoreListener, which increments it before each load-more.
 */
package com.iflytek.ui.refreshable;

import android.view.View;

import com.b.a.a.a.g;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;

import java.util.Collection;
import java.util.List;

/**
 * <p>通用下拉刷新基类容器
 */
public abstract class BaseRefreshFragment<T> extends BaseFragment2 implements RefreshView {

    /**
     * Null until set from initViews; the callbacks below assume all three are set.
     */
    private RefreshFrameLayout refreshLayout;
    private EmptyViewAdapter<T, g> adapter;
    private TipsView tipsView;
    /**
     * Public so that the listeners in the list package can change it directly.
     */
    public int page = 1;

    protected final void setAdapter(EmptyViewAdapter<T, g> adapter) {
        this.adapter = adapter;
    }

    protected final void setTipsView(TipsView tipsView) {
        this.tipsView = tipsView;
    }

    protected final void setRefreshLayout(RefreshFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void showList(List list) {
        // Page 1 goes through the List overload of ia, and later pages go through the Collection
        // one.
        if (RefreshHelper.isFirstPage(page)) {
            adapter.ia(list);
        } else {
            adapter.ia((Collection) list);
        }
    }

    public final RefreshFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    public final EmptyViewAdapter<T, g> getAdapter() {
        return adapter;
    }

    @Override
    public final void showTips(int state) {
        switch (state) {
            case TipsView.State.HIDING:
                tipsView.setVisibility(View.GONE);
                break;
            case TipsView.State.LOADING:
                tipsView.showLoading();
                break;
            case TipsView.State.NO_DATA:
                tipsView.showEmpty();
                break;
            case TipsView.State.NO_WIFI:
                tipsView.showNoWifi();
                break;
            case TipsView.State.REQUEST_ERROR:
                tipsView.showRetry();
                break;
            // Other states leave the tips view untouched.
            default:
                break;
        }
    }


    public final TipsView getTipsView() {
        return tipsView;
    }

    @Override
    public final void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public final void onLoadFinished() {
        adapter.iaa();
    }

    @Override
    public final void onLoadError() {
        // Undoes LoadMoreListener's increment: after a failed page 3, page goes back to 2, so the
        // next load-more asks for 3 again; page 1 is never lowered.
        if (page > 1) {
            page --;
        }
        adapter.iaaa();
    }

    @Override
    public final void onLoadNoMore() {
        // Also undoes the increment, so after an empty page 4 the next load-more requests 4 again.
        if (page > 1) {
            page --;
        }
        adapter.ia();
    }
}
