/*
 * Extends the library's sticky-header list and registers itself as its own sticky-header listener.
 * While no other listener replaces it, headerPosition and headerId hold the item position and id
 * of the header last reported as stuck at the top.
 */
package com.iflytek.kmusic.sdk.view.stickylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分组头部悬停的列表：由 stickylistheaders 库完成，这里记下当前悬停头部的位置与 id
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView
        implements se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener {

    /**
     * Both start at zero before any header is reported.
     */
    Integer headerPosition = 0;
    Long headerId = 0L;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnStickyHeaderChangedListener(this);
    }

    @Override
    public final void onStickyHeaderChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        this.headerPosition = itemPosition;
        this.headerId = headerId;
    }
}
