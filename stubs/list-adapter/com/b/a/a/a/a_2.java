/*
 * Stand-in for the adapter of an obfuscated RecyclerView list-adapter library (com.b.a.a.a),
 * which no package registry serves: a data list with header, footer and empty views and a
 * load-more callback, with only the members that the module calls.
 */
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class a_2<T, K extends g> extends RecyclerView.Adapter<K> {

    /** Called when the list has been scrolled to its end and more items may be loaded. */
    public interface c {
        void ia();
    }

    /** Told of a click on an item's row. */
    public interface a_3 {
        void onItemClick(a_2 adapter, View view, int position);
    }

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int TYPE_EMPTY = 0x10000555;

    private int layoutResId;
    private List<T> data = new ArrayList<>();
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private com.b.a.a.a.c.a_2<T> multiTypeDelegate;
    private c loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private a_3 itemClickListener;

    public a_2() {
        this(0, (byte) 0);
    }

    public a_2(int layoutResId, byte unused) {
        this.layoutResId = layoutResId;
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    public final void ia(com.b.a.a.a.c.a_2<T> delegate) {
        this.multiTypeDelegate = delegate;
    }

    public final com.b.a.a.a.c.a_2<T> idd() {
        return multiTypeDelegate;
    }

    /** Leaves the empty view out while headers or footers are shown with it. */
    protected final void iee() {
    }

    public final List<T> ibb() {
        return data;
    }

    /** Replaces the items. */
    public final void ia(List<T> items) {
        data = items == null ? new ArrayList<T>() : items;
        loading = false;
        notifyDataSetChanged();
    }

    /** Appends items. */
    public final void ia(Collection<? extends T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public final int ia(View header) {
        return ia(header, -1, LinearLayout.VERTICAL);
    }

    /** Adds a header view, returning its index among the headers. */
    public int ia(View header, int index, int orientation) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(orientation);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (index < 0 || index > headerLayout.getChildCount()) {
            index = headerLayout.getChildCount();
        }
        headerLayout.addView(header, index);
        notifyDataSetChanged();
        return index;
    }

    public final LinearLayout iddd() {
        return headerLayout;
    }

    public final LinearLayout ie() {
        return footerLayout;
    }

    public final int ibbb() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void iaa(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        ViewParent parent = emptyView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public final void setEmptyView(View emptyView) {
        iaa(emptyView);
    }

    public final View ieee() {
        return emptyLayout;
    }

    /** Sets the load-more listener and turns loading more on. */
    public final void ia(c listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
    }

    /** The page asked for has come. */
    public final void iaa() {
        loading = false;
    }

    /** The page asked for failed: it may be asked for again. */
    public final void iaaa() {
        loading = false;
    }

    /** There are no more pages. */
    public final void ia() {
        loading = false;
        loadMoreEnabled = false;
    }

    public final void setItemClickListener(a_3 listener) {
        itemClickListener = listener;
    }

    public final T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    private boolean showsEmpty() {
        return emptyLayout != null && data.isEmpty();
    }

    @Override
    public final int getItemCount() {
        int count = ibbb() + (footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1);
        return count + (showsEmpty() ? 1 : data.size());
    }

    @Override
    public final int getItemViewType(int position) {
        int headers = ibbb();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int index = position - headers;
        if (showsEmpty()) {
            return index == 0 ? TYPE_EMPTY : TYPE_FOOTER;
        }
        if (index >= data.size()) {
            return TYPE_FOOTER;
        }
        return multiTypeDelegate != null ? multiTypeDelegate.getItemType() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = detach(headerLayout);
        } else if (viewType == TYPE_FOOTER) {
            view = detach(footerLayout);
        } else if (viewType == TYPE_EMPTY) {
            view = detach(emptyLayout);
        } else {
            int layout = multiTypeDelegate != null ? multiTypeDelegate.getLayoutId(viewType) : layoutResId;
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return (K) new g(view);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public final void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY) {
            return;
        }
        int index = position - ibbb();
        convert(holder, data.get(index));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(this, v, index));
        }
        if (index == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.ia();
        }
    }
}
