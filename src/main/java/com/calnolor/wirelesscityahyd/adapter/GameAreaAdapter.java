/*
 * Backs an AdapterView list of GameAreaInfo names, each shown with a check image. The row whose
 * name equals the selectedName given to the constructor is marked as checked. getView reuses
 * convertView together with the holder stored in its tag, finds the text and image views again on
 * each call, and sets the text and the checked or unchecked drawable. The only constructor sets
 * useData to true, so the count and the items come from the list.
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
import com.calnolor.wirelesscityahyd.bean.GameAreaInfo;

import java.util.List;

public class GameAreaAdapter extends BaseAdapter {
    private String[] stringItems;
    private List<GameAreaInfo> items;
    private Context context;
    private boolean useData;
    /**
     * Compared with equals against each item's name; a null value matches no row, because
     * equals(null) is false.
     */
    private String selectedName;

    public GameAreaAdapter(Context context, List<GameAreaInfo> items, String selectedName) {
        this.items = items;
        this.context = context;
        this.useData = true;
        this.selectedName = selectedName;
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
        GameAreaViewHolder viewHolder;
        // A holder is created once per inflated row and stored as the view's tag, so recycled rows
        // get the same holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_recharge_content_left_part_listview_item, null);
            viewHolder = new GameAreaViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameAreaViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call, even for a recycled row whose holder
        // already has them.
        viewHolder.textView = (TextView) convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_text_view);
        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.activity_recharge_content_left_part_listview_item_img);
        if (useData) {
            viewHolder.textView.setText(((GameAreaInfo)getItem(position)).getName());
        } else {
            viewHolder.textView.setText((String)getItem(position));
        }
        // Both branches set an image, so a recycled row never keeps a stale check; with
        // selectedName "A" and names "A","B", row 0 gets check2 and row 1 gets check1.
        if (((GameAreaInfo)getItem(position)).getName().equals(selectedName)) {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check2);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.game_listitem_check1);
        }
        return convertView;
    }

    static class GameAreaViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
