package com.calnolor.wirelesscityahyd.appwidget.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of SwipeMenuRecyclerView. Subclasses make the item view and its holder; when the list
 * has a SwipeMenuCreator that gives an item a right menu, the item view is wrapped in a row that
 * slides the menu in, and the holder is made with that row as its item view.
 */
public abstract class SwipeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(View itemView, int viewType);

    /**
     * Final, so every holder goes through the wrapping; subclasses supply the view and holder
     * through the two abstract methods.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = onCreateItemView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            View row = ((SwipeMenuRecyclerView) parent).wrapWithMenu(itemView, viewType);
            if (row != null) {
                itemView = row;
            }
        }
        // When a menu was added, holder.itemView is the SwipeMenuLayout, so subclass views must be
        // looked up inside it.
        return onCreateItemViewHolder(itemView, viewType);
    }
}
