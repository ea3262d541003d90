package com.iflytek.kmusic.sdk.view.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that adds a second id and view accessor for each position, alongside those
 * inherited from ListAdapter.
 */
public interface HeaderListAdapter extends ListAdapter {

    /**
     * @param position
     * @return an id for the given position.
     */
    long getItemId2(int position);

    View getView2(int position, View convertView, ViewGroup parent);
}
