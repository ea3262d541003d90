/*
 * Adapter base that gives the view returned by ieee() a fixed height whenever headers are present.
 * The height is rechecked after each header is added through ia and after each iaa(View) call.
 * Header and footer counts are the child counts of iddd() and ie().
 */
package com.iflytek.ui.refreshable;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.a_2;
import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.AppUtils2;

/**
 * 当没数据的时候，需要显示tips视图
 */
public abstract class EmptyViewAdapter<T, K extends g> extends a_2<T, K> {

    public EmptyViewAdapter() {
        super();
        iee();
    }

    public EmptyViewAdapter(int layoutResId) {
        super(layoutResId, (byte) 0);
        iee();
    }

    /** 有头部视图时，空视图使用固定高度 */
    private void updateEmptyViewSize() {
        final View emptyView = ieee();
        if (getHeaderCount() > 0) {
            if (emptyView != null) {
                // The height comes from the ksdk_basic_empty_view_height dimension and the width
                // matches the parent; without headers, the layout params are left unchanged.
                int h = (int) AppUtils2.getApplication().getResources().getDimension(R.dimen.ksdk_basic_empty_view_height);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            }
        }
    }

    @Override
    public final int ia(View header, int index, int orientation) {
        // super runs first so that the new header is already counted when the size is updated.
        int position = super.ia(header, index, orientation);
        updateEmptyViewSize();
        return position;
    }

    @Override
    public final void iaa(View emptyView) {
        super.iaa(emptyView);
        updateEmptyViewSize();
    }

    public final int getHeaderCount() {
        // A null or childless iddd() gives 0; otherwise the result is its child count.
        return (iddd() == null || iddd().getChildCount() == 0) ? 0 : iddd().getChildCount();
    }

    public final int getFooterCount() {
        return (ie() == null || ie().getChildCount() == 0) ? 0 : ie().getChildCount();
    }
}
