/*
 * Holds a context and an item list for subclasses that build each row view. The layout asks for
 * the count, then one view per position, and on a click the item at that position.
 */
package com.melvera.cardtemplate.views.customListview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/** The rows of a MyLinearLayoutForListView: one view per item of the list. */
public abstract class LinearLayoutBaseAdapter {
    private final Context context;
    private final List<?> dataList;

    public LinearLayoutBaseAdapter(Context context, List<?> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public int getCount() {
        // A null list counts as empty, so the layout builds no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public abstract View getView(int position);
}
