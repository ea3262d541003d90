/*
 * Builds each row from the view its XBasePreference supplies, ignoring convertView and parent, so
 * rows are never recycled and the layout id is never inflated here.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.viafly.settings.custompreferences.XBasePreference;

import java.util.List;

public class XListAdapter extends ItemAdapter<XBasePreference> {
    public XListAdapter(Context context, List<XBasePreference> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The preference builds its own view, so the view returned for a position is whatever that
        // item provides.
        return get(position).getView();
    }
}
