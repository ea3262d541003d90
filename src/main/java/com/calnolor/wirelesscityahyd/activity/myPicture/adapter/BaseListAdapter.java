/*
 * Each new row is inflated from the one layout and gets a ViewHolder as its tag. A recycled row
 * reuses the ViewHolder it already carries. Either way, getView then calls the subclass's convert
 * with the holder, position and item.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill each row in convert, looking its views up
 * through the row's ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Not final, so subclasses may swap the list; notifyDataSetChanged must follow for the list
     * view to see it.
     */
    protected List<T> items;
    private final int layoutId;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void convert(ViewHolder helper, int position, T item);

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getItem is never asked to read from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false lets the row take its layout params from parent without being
            // added to it.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Any recycled row was inflated above and carries a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return convertView;
    }

    /** Keeps the views of one row once they have been looked up. */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View row;

        ViewHolder(View row) {
            this.row = row;
        }

        public View getView(int viewId) {
            View view = views.get(viewId);
            // Each id is looked up once per row and then cached; an id the row lacks caches null
            // and is searched again on every call.
            if (view == null) {
                view = row.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }
    }
}
