/*
 * Supplies per-item drag and swipe direction flags, which SwipeCallback uses in place of its
 * layout-based defaults.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipe.touch;

import android.support.v7.widget.RecyclerView;

public interface MovementFlagsProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
