package com.iflytek.utils.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements AdapterHolder<T> {

    private final List<T> data = new ArrayList<>();

    /**
     * Replaces the items with a copy of the list; null clears them. Call notifyDataSetChanged to
     * show them.
     */
    public BaseListAdapter<T> setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        return this;
    }

    public final List<T> getData() {
        return data;
    }

    public final BaseListAdapter<T> clear() {
        data.clear();
        return this;
    }

    public final BaseListAdapter<T> addAll(Collection<? extends T> list) {
        if (list != null) {
            data.addAll(list);
        }
        return this;
    }

    public final BaseListAdapter<T> remove(T item) {
        data.remove(item);
        return this;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final BaseListAdapter<T> getAdapter() {
        return this;
    }
}
