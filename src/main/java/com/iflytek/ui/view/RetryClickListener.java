/*
 * Click handler on TipsView's text that hides the tips view and asks its bound OnRetryListener to
 * retry.
 */
package com.iflytek.ui.view;

import android.view.View;

/**
 * 点击重试的点击事件
 */
final class RetryClickListener implements View.OnClickListener{

    /**提示视图*/
    private final TipsView view;

    private RetryClickListener(TipsView view) {
        this.view = view;
    }

    /**
     * 生成RetryClickListener
     *
     * @return 包装后的点击事件
     */
    public final static View.OnClickListener create(TipsView view) {
        return new RetryClickListener(view);
    }

    @Override
    public final void onClick(View v) {
        //转发点击事件
        boolean isRefreshHeaderVisible = view.listener != null && view.refreshLayout != null && !view.refreshLayout.isRefreshing();
        // With a listener bound, a retry fires when there is no refresh layout or the refresh
        // layout is not refreshing; a click during an active refresh, or before bind, does
        // nothing.
        boolean isListTopState = view.listener != null && view.refreshLayout == null;
        if (isRefreshHeaderVisible|| isListTopState){
            // The view is hidden before onRetry, so the listener can call a show method such as
            // showLoading and have it stay visible.
            view.setVisibility(View.GONE);
            view.listener.onRetry();
        }
    }
}
