/*
 * Builds a bottom popup in code: a white vertical panel holding a title and a ListView with one
 * label per JSON item. A tap dismisses the popup and then forwards the tap to the subclass's
 * onItemClick. The labels are built once, in the same order as items, so the position passed on
 * indexes the list given to the constructor.
 */
package com.calnolor.wirelesscityahyd.appwidget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that rises from the bottom of the screen under a title, to pick one of the booking
 * slots; the slot's time (commendTime, else commendScope, else its number) names it. The caller
 * handles the pick in onItemClick.
 */
public abstract class ItemPickerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    public ItemPickerPopup(Context context, List<JSONObject> items, String title) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        content.addView(titleView);
        List<String> names = new ArrayList<String>();
        for (JSONObject item : items) {
            // optString returns "" for a missing key, so each isEmpty check falls through to the
            // next key. {"commendScope":"9-12"} is shown as "9-12", and an item with none of the
            // three keys gets an empty row.
            String name = item.optString("commendTime");
            if (TextUtils.isEmpty(name)) name = item.optString("commendScope");
            if (TextUtils.isEmpty(name)) name = item.optString("numberSN");
            names.add(name);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the subclass runs, so a handler that opens another popup
                // or a dialog does not stack it over this one.
                dismiss();
                ItemPickerPopup.this.onItemClick(parent, view, position, id);
            }
        });
        content.addView(listView);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key and outside taps reach the popup. On older Android versions
        // PopupWindow only dismisses on those when a background drawable is set, which is why the
        // transparent one is set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the list at the bottom of the given view's window. */
    public void show(View parent) {
        // Only the window of the given view is used here; Gravity.BOTTOM with zero offsets places
        // the panel against the bottom of that window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
