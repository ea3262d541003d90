package com.iflytek.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 列表 刷新组件
 */
public class RefreshFrameLayout extends PtrFrameLayout {

    public RefreshFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * 初始化头布局样式
     */
    private void initHeader() {
        RefreshHeader headerView = new RefreshHeader(getContext());
        setHeaderView(headerView);
        // The header is set as the header view and also passed to addPtrUIHandler, so it receives the layout's
        // UI callbacks.
        addPtrUIHandler(headerView);
        // A resistance of 4.0 needs the finger to travel four times farther than the header moves.
        setResistance(4.0F);
    }

    /**
     * 设置拖动监听
     */
    public void setOnRefreshScollListener (RefreshHeader.OnScrollListener l) {
        ((RefreshHeader) getHeaderView()).setOnRefreshScollListener(l);
    }
}
