/*
 * Feeds a grid with city names as centred TextViews built in code, reusing a recycled TextView
 * when one is given. The city equal to the first entry of chosen is drawn blue; the others are
 * dark grey.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The grid of cities to choose from; the chosen city (the first of the chosen names) is marked.
 */
public class CityAdapter extends BaseAdapter {
    private final List<String> cities;
    private final List<String> chosen;
    private final Context context;

    public CityAdapter(List<String> cities, List<String> chosen, Context context) {
        this.cities = cities;
        this.chosen = chosen;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 10 dp to pixels; for example, at density 3 the padding is 30 px on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        String city = cities.get(position);
        view.setText(city);
        // Only chosen.get(0) counts: a null or empty chosen list marks no city, and later entries
        // are ignored.
        boolean isChosen = chosen != null && !chosen.isEmpty() && city.equals(chosen.get(0));
        // The colour is set on every bind because a recycled view may still be blue from a chosen
        // city.
        view.setTextColor(isChosen ? 0xFF1E88E5 : Color.DKGRAY);
        return view;
    }
}
