/*
 * Click listener holding a StickyListHeadersListView; each click unboxes that view's
 * headerPosition and headerId, throwing NullPointerException if either is null.
 */
package com.iflytek.kmusic.sdk.view.stickylistview;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {

    final StickyListHeadersListView headerListView;

    HeaderClickListener(final StickyListHeadersListView l) {
        headerListView = l;
    }

    @Override
    public final void onClick(View view) {
        headerListView.headerPosition.intValue();
        headerListView.headerId.longValue();
    }
}
