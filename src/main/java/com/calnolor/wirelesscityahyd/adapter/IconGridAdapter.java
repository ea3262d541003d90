/*
 * Shows a grid of icons from a JSONArray, loading each entry's ImgUrl, and marks at most one cell
 * with a corner image. The selection is fixed by the constructor: the mark appears only when
 * selectedValue equals the first entry of values and the cell's position equals the first entry of
 * selectedIndexes parsed as an integer.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class IconGridAdapter extends BaseAdapter {

	JSONArray items;	//显示item
	private Context context;
	
	ArrayList<String> selectedIndexes;	// 选中的item
	String selectedValue;	//名字
	ArrayList<String> values;	//各个名字
	
	public IconGridAdapter(JSONArray items, ArrayList<String> selectedIndexes, String selectedValue,ArrayList<String> values,Context context) {
		this.context = context;
		this.items = items;
		this.selectedIndexes = selectedIndexes;
		this.selectedValue = selectedValue;
		this.values = values;
	}
	
	
	
	@Override
	public int getCount() {
		return items.length();
	}
	
	
	
	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IconViewHolder holder;
		if (convertView==null) {
			holder = new IconViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_icon_griditem, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.icon_girditem_img);
			holder.cornerImage = (ImageView)convertView.findViewById(R.id.icon_girditem_img_corn);
			convertView.setTag(holder);
		}else {
			holder=(IconViewHolder) convertView.getTag();
		}
		
		// Glide skips both caches and the animation here, so every bind loads the image from its
		// source again and a recycled cell gets no fade.
		Glide.with(context).load(items.optJSONObject(position).optString("ImgUrl")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(holder.imageView);
		
		// Visibility is set in every branch because a recycled cell keeps its last state. For
		// example, with values ["A","B"], selectedValue "A" and selectedIndexes ["2"], only
		// position 2 shows the corner; with selectedValue "B", no cell does.
		if (selectedValue.equals(values.get(0))) {
			if (position==Integer.valueOf(selectedIndexes.get(0))) {
				holder.cornerImage.setVisibility(View.VISIBLE);
			}else{
				holder.cornerImage.setVisibility(View.GONE);
			}
		}else {
			holder.cornerImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class IconViewHolder {
		public ImageView imageView;
		public ImageView cornerImage;
	}
	
}
