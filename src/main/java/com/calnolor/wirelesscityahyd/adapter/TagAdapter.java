/*
 * Abstract data source for the tags shown in a FlowLayout: it holds the items and a set of
 * selected positions, and subclasses build each tag's view through getTagView. By default no
 * position is selectable unless a subclass overrides isSelectable.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.view.View;

import com.calnolor.wirelesscityahyd.view.FlowLayout;

import java.util.HashSet;
import java.util.List;

/**
 *
 * 标签数据源
 * Adapter
 */

public abstract class TagAdapter<T> {

    private TagChangeListener changeListener;
    private List<T> items;
    /**
     * Holds positions rather than items and starts empty.
     */
    private HashSet<Integer> selected = new HashSet<Integer>();

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public interface TagChangeListener{

    }

    public void setChangeListener(TagChangeListener listener){
        this.changeListener = listener;
    }

    /**
     * Returns the stored set itself, so changes made to it are kept.
     */
    public HashSet<Integer> getSelected() {
        return selected;
    }

    public int getSize() {
        // A null item list counts as zero tags.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }


    public boolean isSelectable(int position, T item) {
        return false;
    }

    public abstract View getTagView(FlowLayout parent, int position, T item);
}
