package com.iflytek.utils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utils.AppUtils2;

import com.iflytek.view.ViewHelper2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表，行视图通过 ViewHelper2 绑定
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindItem(ViewHelper2 holder, int position);

    /**
     * Replaces the items with a copy of the list; null clears them. Call notifyDataSetChanged to
     * show them.
     */
    public ItemAdapter<T> setData(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        return this;
    }

    public final List<T> getItems() {
        return items;
    }

    public final T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final ItemAdapter<T> clear() {
        items.clear();
        return this;
    }

    public final ItemAdapter<T> addAll(Collection<? extends T> list) {
        items.addAll(list);
        return this;
    }

    public final boolean remove(T item) {
        return items.remove(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(createItemView(LayoutInflater.from(parent.getContext()), parent)) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(AppUtils2.getViewTagHolder(holder.itemView), position);
    }
}
