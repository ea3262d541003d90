/*
 * Stand-in for the multi-type delegate of an obfuscated RecyclerView list-adapter library
 * (com.b.a.a.a), which no package registry serves: it maps item types to layouts.
 */
package com.b.a.a.a.c;

import android.util.SparseIntArray;

public abstract class a_2<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    /** The view type of the items. */
    protected abstract int ia();

    /** Registers the layout of a view type. */
    public final a_2<T> ia(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public final int getItemType() {
        return ia();
    }

    public final int getLayoutId(int type) {
        return layouts.get(type);
    }
}
