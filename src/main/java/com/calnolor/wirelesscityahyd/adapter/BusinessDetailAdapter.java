/*
 * Fills a grid with one image cell per BusinessOnlineInfo item, loading each item's image URL with
 * Glide into a recycled cell. The list and context come only from the constructor, and a null list
 * gives zero cells.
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
import com.calnolor.wirelesscityahyd.bean.BusinessOnlineInfo;

import java.util.ArrayList;

/**
 * 在线商城详情图片适配器
 */
public class BusinessDetailAdapter extends BaseAdapter{
	private ArrayList<BusinessOnlineInfo> businessList;
	private Context context;
	

	public BusinessDetailAdapter(ArrayList<BusinessOnlineInfo> businessList, Context context) {
		this.context = context;
		this.businessList = businessList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows nothing instead of failing.
		return businessList==null?0:businessList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return businessList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		//判断是否为空，如果为空则重新加载布局
		final DetailImageViewHolder holder;
		if (convertView==null) {
			holder = new DetailImageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_business_online_detail_item_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_bac);
			
			// The holder is stored on the view so that a recycled cell skips the findViewById
			// lookup on later binds.
			convertView.setTag(holder);
		}else {
			holder=(DetailImageViewHolder) convertView.getTag();
		}
		
		// This runs on every call, so a recycled cell always gets the image for the position it
		// now shows; the same drawable covers both loading and a failed load.
		Glide.with(context).load(businessList.get(position).getImageUrl()).placeholder(R.drawable.zxgdmrtp).error(R.drawable.zxgdmrtp).into(holder.imageView);
		return convertView;
	}
	
	public class DetailImageViewHolder {
		public ImageView imageView;
	}
}
