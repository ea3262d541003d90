package com.iflytek.kmusic.sdk.view.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A list adapter that adds a second id and view accessor for each position, alongside those
 * inherited from ListAdapter.
 */
public interface HeaderListAdapter extends ListAdapter, StickyListHeadersAdapter {

    /**
     * @param position
     * @return an id for the given position.
     */
    long getHeaderItemId(int position);

    View getHeaderItemView(int position, View convertView, ViewGroup parent);

    /** The sticky list asks for the header of a row under these names. */
    @Override
    default long getHeaderId(int position) {
        return getHeaderItemId(position);
    }

    @Override
    default View getHeaderView(int position, View convertView, ViewGroup parent) {
        return getHeaderItemView(position, convertView, parent);
    }
}
