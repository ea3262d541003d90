/*
 * Shows a grid of hot items, one image per cell. Glide loads each item's image URL and falls back
 * to a default drawable while loading or when the load fails. Cells reuse convertView and keep
 * their ImageView in a GridHolder tag, so findViewById runs once per inflated cell.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.BusinessHotMoreInfo;

import java.util.ArrayList;

public class HotMoreAdapter extends BaseAdapter{

	
	private Context context;
	private ArrayList<BusinessHotMoreInfo> items;
	
	public HotMoreAdapter(ArrayList<BusinessHotMoreInfo> items,Context context){
		
		this.context = context;
		this.items=items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			holder = new GridHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_business_online_detail_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image_bac);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Runs on every call, so a recycled cell is pointed at the new item's image.
		Glide.with(context).load(items.get(position).getImageUrl()).placeholder(R.drawable.zxgdmrtp).error(R.drawable.zxgdmrtp).into(holder.image);

		return convertView;
	}
	
	public class GridHolder {
		public ImageView image;
	}

}
