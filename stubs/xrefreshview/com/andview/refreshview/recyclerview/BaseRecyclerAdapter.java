// Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview, not served by any
// registry): a RecyclerView adapter that puts an optional header view before its items and its
// load-more view after them (while its XRefreshView allows loading more).
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View headerView;
    private View footerView;
    private RecyclerView recyclerView;

    /** A holder for the header or the load-more view. */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds item {@code position}, counted without the header. */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    /** Inflates {@code layoutId} as the header and gives it back. */
    public View setHeaderView(int layoutId, RecyclerView recyclerView) {
        headerView = LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, recyclerView, false);
        notifyDataSetChanged();
        return headerView;
    }

    public void setCustomLoadMoreView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int start() {
        return headerView == null ? 0 : 1;
    }

    private boolean footerShown() {
        if (footerView == null) {
            return false;
        }
        Object parent = recyclerView == null ? null : recyclerView.getParent();
        return !(parent instanceof XRefreshView) || ((XRefreshView) parent).isPullLoadEnable();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return start() + getAdapterItemCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < start()) {
            return TYPE_HEADER;
        }
        return position < start() + getAdapterItemCount() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(footerView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            onBindViewHolder(holder, position - start(), true);
        }
    }
}
