/*
 * Wraps content in a pull-to-refresh layout that calls one listener when a refresh begins, whether
 * from a pull or from startRefresh or refresh. The caller ends each refresh with stopRefresh or
 * finishRefresh, and each of these pairs does the same thing.
 */
package com.iflytek.view.drag;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.ui.view.refresh.RefreshFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新容器：包住一个内容视图，下拉或调用 startRefresh 时通知监听者，刷新结束后调用 stopRefresh
 */
public class DragRefreshWrapper extends RefreshFrameLayout {

    public interface OnRefreshListener {
        void onRefresh(DragRefreshWrapper wrapper);
    }

    public DragRefreshWrapper(Context context) {
        super(context);
    }

    public DragRefreshWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void enableRefresh() {
        setEnabled(true);
    }

    public final void init() {
        enableRefresh();
    }

    public final void setOnRefreshListener(final OnRefreshListener listener) {
        // Each call replaces the handler, so only the latest listener is told.
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With a null listener the refresh still starts, but it is not reported to anyone.
                if (listener != null) {
                    listener.onRefresh(DragRefreshWrapper.this);
                }
            }
        });
    }

    /**
     * Shows the header and calls the listener, as a pull does.
     */
    public final void startRefresh() {
        autoRefresh();
    }

    public final void refresh() {
        autoRefresh();
    }

    public final void stopRefresh() {
        refreshComplete();
    }

    public final void finishRefresh() {
        refreshComplete();
    }
}
