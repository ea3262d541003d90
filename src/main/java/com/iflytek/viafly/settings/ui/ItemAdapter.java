/*
 * An abstract list adapter that is also a java.util.List over a backing list supplied by the
 * caller, so items can be edited through List methods and the bound list view refreshes. Each
 * mutating List method delegates to the backing list and then calls notifyDataSetChanged, even
 * when nothing changed. Read methods delegate without notifying. The backing list is held by
 * reference, so direct edits to it, edits through iterators or sublists, and setItems all happen
 * without a notification. Subclasses supply getView, and getConvertView inflates the layout id
 * given at construction.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.yd.log.Logging;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ItemAdapter<T extends Item> extends BaseAdapter implements List<T> {
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayoutId;

    /**
     * This list is shared with the caller. getCount, getItem and getItemId tolerate null, but the
     * List methods throw NullPointerException when it is null.
     */
    private List<T> mItems;

    /**
     * The observable is only stored and handed back; this class never notifies it.
     */
    private DataObservable mObservable;

    protected ItemAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mItems = data;
    }

    @Override
    public void add(int location, T object) {
        mItems.add(location, object);
        // The notification follows the mutation so that the list view reads the new state.
        notifyDataSetChanged();
    }

    @Override
    public boolean add(T object) {
        boolean success = mItems.add(object);
        notifyDataSetChanged();
        return success;
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection) {
        boolean success = mItems.addAll(location, collection);
        notifyDataSetChanged();
        return success;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean success = mItems.addAll(collection);
        notifyDataSetChanged();
        return success;
    }

    @Override
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean contains(Object object) {
        return mItems.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mItems.containsAll(collection);
    }

    @Override
    public T get(int location) {
        return mItems.get(location);
    }

    public Context getContext() {
        return mContext;
    }

    protected View getConvertView(ViewGroup parent) {
        // Parent supplies layout params only; attachToRoot is false so the new view is returned.
        return mInflater.inflate(mLayoutId, parent, false);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed; it is -1 when there is no backing list.
        return mItems == null ? -1 : position;
    }

    public List<T> getItems() {
        return mItems;
    }

    public DataObservable getObservable() {
        return mObservable;
    }

    @Override
    public int indexOf(Object object) {
        return mItems.indexOf(object);
    }

    @Override
    public Iterator<T> iterator() {
        // Removing through this iterator, or through the list iterators, bypasses
        // notifyDataSetChanged.
        return mItems.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return mItems.lastIndexOf(object);
    }

    @Override
    public ListIterator<T> listIterator() {
        return mItems.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int location) {
        return mItems.listIterator(location);
    }

    @Override
    public T remove(int location) {
        T remove = mItems.remove(location);
        notifyDataSetChanged();
        return remove;
    }

    @Override
    public boolean remove(Object object) {
        boolean success = mItems.remove(object);
        notifyDataSetChanged();
        return success;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean needUpdate = mItems.removeAll(collection);
        // This notifies even when needUpdate is false; retainAll below does the same.
        notifyDataSetChanged();
        return needUpdate;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean needUpdate = mItems.retainAll(collection);
        notifyDataSetChanged();
        return needUpdate;
    }

    @Override
    public T set(int location, T object) {
        T originItem = mItems.set(location, object);
        notifyDataSetChanged();
        return originItem;
    }

    /**
     * Swapping lists does not notify, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }

    public void setObservable(DataObservable observable) {
        mObservable = observable;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public List<T> subList(int start, int end) {
        // The sublist is a view of the backing list, and edits made through it are not announced
        // to observers.
        return mItems.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return mItems.toArray();
    }

    @Override
    public <E> E[] toArray(E[] array) {
        return mItems.toArray(array);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unregistering an observer that is null or not registered makes the underlying Observable
        // throw; that exception is logged and swallowed here.
        try {
            super.unregisterDataSetObserver(observer);
        } catch (Exception e) {
            Logging.e(getClass().getName(), "", e);
        }
    }
}
