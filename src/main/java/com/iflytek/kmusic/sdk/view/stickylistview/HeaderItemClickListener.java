/*
 * Click listener for a StickyListHeadersListView that unboxes the view's headerPosition and
 * headerId on every click, so a null in either throws NullPointerException.
 */
package com.iflytek.kmusic.sdk.view.stickylistview;

import android.view.View;

final class HeaderItemClickListener implements View.OnClickListener {
    final StickyListHeadersListView headerListView;

    HeaderItemClickListener( StickyListHeadersListView view) {
        super();
        this.headerListView = view;
    }

    @Override
    public final void onClick( View view) {
        headerListView.headerPosition.intValue();
        headerListView.headerId.longValue();
    }
}
