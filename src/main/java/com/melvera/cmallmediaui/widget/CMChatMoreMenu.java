/*
 * Shows a four-column grid of menu entries that callers add at run time, each with a label, a
 * drawable, an integer id and an optional click listener. registerMenuItem appends an entry to a
 * list and notifies the adapter, and the adapter builds each cell from that list. init must be
 * called to attach the adapter; until then the grid shows nothing. A tap on a cell calls that
 * entry's own listener with its id and the tapped view.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The "more" panel of the input bar: a grid of the registered items (picture, camera, calls, agent). */
public class CMChatMoreMenu extends GridView {

    public interface CMChatMoreMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * One registered entry: image is a drawable resource id, and id is both the value passed back
     * to the listener and the adapter's item id.
     */
    private static class Item {
        String name;
        int image;
        int id;
        CMChatMoreMenuItemClickListener listener;
    }

    /**
     * Entries in registration order, which is also the grid order; entries that share an id are
     * kept as separate cells.
     */
    private final List<Item> items = new ArrayList<Item>();
    private final BaseAdapter itemAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is built on every call and convertView is ignored, so a cell never
            // carries another entry's listener; the click handler captures this entry.
            final Item item = items.get(position);
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(getContext());
            image.setImageResource(item.image);
            TextView name = new TextView(getContext());
            name.setText(item.name);
            name.setGravity(Gravity.CENTER);
            view.addView(image);
            view.addView(name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry registered with a null listener is shown but does nothing when
                    // tapped.
                    if (item.listener != null) {
                        item.listener.onClick(item.id, v);
                    }
                }
            });
            return view;
        }
    };

    public CMChatMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
    }

    public void init() {
        // Entries registered before this call are still shown, because they live in the list the
        // adapter reads.
        setAdapter(itemAdapter);
    }

    public void registerMenuItem(String name, int drawableRes, int itemId, CMChatMoreMenuItemClickListener listener) {
        Item item = new Item();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.listener = listener;
        items.add(item);
        // Refreshes the grid at once if init has already attached the adapter.
        itemAdapter.notifyDataSetChanged();
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, CMChatMoreMenuItemClickListener listener) {
        // Resolves the string resource now with the view's context and delegates to the text
        // version.
        registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    public BaseAdapter getItemAdapter() {
        return itemAdapter;
    }
}
