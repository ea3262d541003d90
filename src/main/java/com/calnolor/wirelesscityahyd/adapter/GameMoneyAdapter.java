/*
 * Backs an AdapterView list of GameMoneyInfo entries that shows each entry's getValue text with a
 * check image. A row is checked when its getId equals the selectedId given to the constructor.
 * getView reuses convertView and its tagged holder, finds the text and image views on each call,
 * and sets the text and the drawable. The only constructor sets useData to true, so the count and
 * the items come from the list.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.GameMoneyInfo;

import java.util.List;

public class GameMoneyAdapter extends BaseAdapter {
    private String[] stringItems;
    private List<GameMoneyInfo> items;
    private Context context;
    private boolean useData;
    /**
     * Matched with equals against each item's getId; a null value checks no row.
     */
    private String selectedId;

    public GameMoneyAdapter(Context context, List<GameMoneyInfo> items, String selectedId) {
        this.items = items;
        this.context = context;
        this.useData = true;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return useData ? items.size() : stringItems.length;
    }

    @Override
    public Object getItem(int position) {
        return useData ? items.get(position) : stringItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameMoneyViewHolder viewHolder;
        // A holder is created once per inflated row and stored in the tag, so recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_recharge_content_left_part_listview_item, null);
            viewHolder = new GameMoneyViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameMoneyViewHolder) convertView.getTag();
        }

        // These lookups run again on every call.
        viewHolder.textView = (TextView) convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_text_view);
        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_img);
        if (useData) {
            viewHolder.textView.setText(((GameMoneyInfo)getItem(position)).getValue());
        } else {
            viewHolder.textView.setText((String)getItem(position));
        }
        // The match is by id, while the text shows the value; both branches set an image, so
        // recycled rows lose any earlier check state.
        if (((GameMoneyInfo)getItem(position)).getId().equals(selectedId)) {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check2);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check1);
        }
        return convertView;
    }

    static class GameMoneyViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
