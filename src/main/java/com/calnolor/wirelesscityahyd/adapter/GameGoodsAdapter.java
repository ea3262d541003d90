/*
 * Backs an AdapterView list of GameGoodsInfo entries that shows each entry's getGamepName text
 * with a check image. A row is checked when its getGamepID equals the selectedId given to the
 * constructor. getView reuses convertView and its tagged holder, looks up the text and image views
 * on each call, and sets the text and the drawable. The only constructor sets useData to true, so
 * the count and the items come from the list.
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
import com.calnolor.wirelesscityahyd.bean.GameGoodsInfo;

import java.util.List;

public class GameGoodsAdapter extends BaseAdapter {
    private String[] stringItems;
    private List<GameGoodsInfo> items;
    private Context context;
    private boolean useData;
    /**
     * Matched with equals against each item's getGamepID; a null value checks no row.
     */
    private String selectedId;

    public GameGoodsAdapter(Context context, List<GameGoodsInfo> items, String selectedId) {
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
        GameGoodsViewHolder viewHolder;
        // A holder is created once per inflated row and kept in the view's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_recharge_content_left_part_listview_item, null);
            viewHolder = new GameGoodsViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameGoodsViewHolder) convertView.getTag();
        }

        // These lookups repeat on every call, even for a recycled row.
        viewHolder.textView = (TextView) convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_text_view);
        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_img);
        if (useData) {
            viewHolder.textView.setText(((GameGoodsInfo)getItem(position)).getGamepName());
        } else {
            viewHolder.textView.setText((String)getItem(position));
        }
        // The match is by id, not by the displayed text; both branches set an image, so a recycled
        // row never keeps a stale check from an earlier item.
        if (((GameGoodsInfo)getItem(position)).getGamepID().equals(selectedId)) {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check2);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check1);
        }
        return convertView;
    }

    static class GameGoodsViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
