/*
 * Gives every grid cell left, right, top and bottom offsets so all gaps between cells equal
 * spacing, with the outer edges padded too when includeEdge is set. Headers, footers and layouts
 * other than GridLayoutManager get no offsets. A cell's column comes from its position counted
 * past the headers, and each side takes a share of spacing by that column.
 */
package com.iflytek.kmusic.sdk.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：每个单元格之间留出相同的间距，头部与尾部的行不参与
 */
public final class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int headerCount;
    private final int footerCount;
    private final boolean includeEdge;

    /**
     * @param includeEdge whether the outer cells also keep the spacing on their outer sides
     */
    public GridDividerDecoration(int spacing, int headerCount, int footerCount, boolean includeEdge) {
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // For example 10 items with 1 footer: position 9 and any header position get zero offsets.
        if (position < headerCount || position >= itemCount - footerCount || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Counting past the headers puts the first grid cell in column 0.
        int index = position - headerCount;
        int column = index % spanCount;
        if (includeEdge) {
            // Spacing 30 over 3 columns gives left/right 30/10, 20/20 and 10/30: gaps 10+20=30 and
            // outer edges 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = index < spanCount ? spacing : 0;
        } else {
            // Spacing 30 over 3 columns gives left/right 0/20, 10/10 and 20/0: gaps 20+10=30 and
            // no outer edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get the gap above them; with includeEdge only the first row
            // gets a top.
            outRect.top = index >= spanCount ? spacing : 0;
        }
        // With the edge, the bottom of each row supplies the gap below it.
        outRect.bottom = includeEdge ? spacing : 0;
    }
}
