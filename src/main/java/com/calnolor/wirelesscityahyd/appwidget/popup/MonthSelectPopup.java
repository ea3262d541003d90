/*
 * A full-width popup listing month labels. setData refills the list the adapter reads and tells
 * the adapter to refresh. A tap dismisses the popup and reports the tapped position to the
 * listener given at construction.
 */
package com.calnolor.wirelesscityahyd.appwidget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of months; picking one tells the listener its position and closes the list.
 */
public class MonthSelectPopup extends PopupWindow {
    /**
     * The adapter is built over this exact list, so setData changes it in place rather than
     * replacing it; a new list would not reach the adapter.
     */
    private final List<String> months = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;

    public MonthSelectPopup(Activity activity, final OnMonthSelectListener listener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, months);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener may be null. The position indexes the list last passed to setData.
                if (listener != null) listener.onSelect(position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The months shown, e.g. "本月", "3月". */
    public void setData(List<String> data) {
        months.clear();
        // A null list leaves the popup empty instead of failing.
        if (data != null) months.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /** Told which month was picked. */
    public interface OnMonthSelectListener {
        void onSelect(int position);
    }
}
