/*
 * Activity form of the refresh container: it holds the refresh layout, adapter and tips view set
 * by a subclass and implements RefreshView on them, so RefreshHelper.handleResult can drive it.
 * The page field decides which ia overload showList uses, and the error and no-more callbacks roll
 * page back by one.
 */
package com.iflytek.ui.refreshable;

import android.view.View;

import com.b.a.a.a.g;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;

import java.util.Collection;
import java.util.List;

/**
 * <p>通用下拉刷新基类容器
 */
public abstract class BaseRefreshActivity<T> extends AbsActionBarActivity implements RefreshView {
    /**
     * Starts at 1; the error and no-more callbacks never take it below 1.
     */
    public int page = 1;

    /**
     * These three stay null until their setters run; every RefreshView callback dereferences one
     * of them.
     */
    private RefreshFrameLayout refreshLayout;
    private EmptyViewAdapter<T, g> adapter;
    private TipsView tipsView;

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
        if (RefreshHelper.isFirstPage(page)) {
            adapter.ia(list);
        } else {
            // The cast selects a different ia overload from the List one used for page 1.
            adapter.ia((Collection) list);
        }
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
            // Unknown states are ignored and leave the tips view as it was.
            default:
                break;
        }
    }

    public final RefreshFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    public final EmptyViewAdapter<T, g> getAdapter() {
        return adapter;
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
        // Rolls back a failed page so it can be asked for again; page 3 becomes 2, while page 1
        // stays 1.
        if (page > 1) {
            page --;
        }
        adapter.iaaa();
    }

    @Override
    public final void onLoadNoMore() {
        // Same rollback as onLoadError, applied before ia() is called.
        if (page > 1) {
            page --;
        }
        adapter.ia();
    }
}
