/*
 * Feeds a horizontal gallery from JSON product entries, using Glide to load each entry's IMG_URL5
 * image into a recycled row view. The last slot always shows a fixed "more" drawable in place of
 * its own entry. The mode set at construction chooses which of two image and button pairs in the
 * same layout are filled: mode 0 uses the first pair and any other value uses the second.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GalleryAdapter extends BaseAdapter {

    private ArrayList<JSONObject> items;
    private Context context;
    private Handler handler;
    private SharedPreferences prefs;
    /**
     * 0 selects the first image and button pair; any other value selects the second.
     */
    private int mode = 0;

    public GalleryAdapter(Context context, ArrayList<JSONObject> item, Handler handler, int mode) {

        this.items = item;
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        prefs = this.context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GalleryHolder holder;
        // The holder's fields are reassigned from the ids chosen by mode on every call, so the tag
        // only saves creating a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_main_horizonal_listview_item_new, null);
            holder = new GalleryHolder();
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        if (mode == 0) {
            holder.image = (ImageView) convertView.findViewById(R.id.item_business_gallery_img);
            holder.button = (LinearLayout) convertView.findViewById(R.id.item_button);
            // The last position is reserved for the more tile. With 5 entries, positions 0 to 3
            // load their IMG_URL5 and position 4 shows the drawable, ignoring its own JSON.
            if (position < items.size() - 1) {
                JSONObject item = items.get(position);
                Glide.with(context).load(item.optString("IMG_URL5")).placeholder(R.drawable.shopping_img_none_universal).into(holder.image);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.shopping_img_more_products)).placeholder(R.drawable.shopping_img_more_products).into(holder.image);
            }
        } else {
            holder.image = (ImageView) convertView.findViewById(R.id.item_business_gallery_img2);
            holder.button = (LinearLayout) convertView.findViewById(R.id.item_button2);
            if (position < items.size() - 1) {
                JSONObject item = items.get(position);
                Glide.with(context).load(item.optString("IMG_URL5")).placeholder(R.drawable.shopping_img_goodproducts_none).into(holder.image);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.shopping_img_more_active_products)).placeholder(R.drawable.shopping_img_more_active_products).into(holder.image);
            }
        }
        // The chosen button area is made visible on every bind, whichever mode is active.
        holder.button.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class GalleryHolder {
        ImageView image;
        LinearLayout button;
    }

}
