/*
 * Shows city names as a list and highlights each city whose name appears inside the first string
 * of the selected list, reusing rows through a holder kept in each row's tag.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;

public class CitySelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> cities;
    /**
     * Only element 0 is read, so this list must hold at least one entry whenever a row is drawn.
     */
    private ArrayList<String> selectedCities;

    public CitySelectAdapter(ArrayList<String> items, ArrayList<String> items2, Context context) {
        super();
        this.context = context;
        this.cities = items;
        this.selectedCities = items2;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CitySelectViewHolder h;
        if (convertView == null) {
            h = new CitySelectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_city_select_item, null);
            h.nameView = (TextView) convertView.findViewById(R.id.city_select_item_text);
            convertView.setTag(h);
        } else {
            h = (CitySelectViewHolder) convertView.getTag();
        }
        h.nameView.setText(cities.get(position));
        // This is a substring check on one string. A city "A" is therefore highlighted when that
        // string is "AB" or "A,B". Both branches set the text colour and the background because
        // recycled rows keep the previous row's look.
        if (selectedCities.get(0).contains(cities.get(position))) {
            h.nameView.setTextColor(context.getResources().getColor(R.color.themeColor));
            h.nameView.setBackgroundResource(R.drawable.xxgxzcs);
        } else {
            h.nameView.setTextColor(context.getResources().getColor(R.color.black));
            h.nameView.setBackgroundResource(R.drawable.xxgxzcsh);
        }
        return convertView;
    }

    public class CitySelectViewHolder {
        public TextView nameView;
    }
}
