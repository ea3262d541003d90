/*
 * Stand-in for the view holder of an obfuscated RecyclerView list-adapter library (com.b.a.a.a),
 * which no package registry serves: only the members that the module calls.
 */
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class g extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public g(View view) {
        super(view);
    }

    /** The row's root view. */
    public View a() {
        return itemView;
    }

    /** Finds a view of the row, cached by id. */
    public View b(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** Sets the text of a TextView of the row. */
    public g a(int viewId, CharSequence text) {
        ((TextView) b(viewId)).setText(text);
        return this;
    }

    /** Hides a view of the row. */
    public g a(int viewId) {
        b(viewId).setVisibility(View.GONE);
        return this;
    }
}
