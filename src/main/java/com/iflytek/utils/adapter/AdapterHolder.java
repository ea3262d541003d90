package com.iflytek.utils.adapter;

/**
 * Something that holds a list adapter, such as the adapter itself.
 */
public interface AdapterHolder<T> {
    BaseListAdapter<T> getAdapter();
}
