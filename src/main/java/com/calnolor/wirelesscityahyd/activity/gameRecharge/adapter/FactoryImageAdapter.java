/*
 * Turns a list of HotFactoryInfo into image buttons. Each row loads the item's image path with
 * Glide, showing one drawable both while loading and on failure. A tap opens
 * FactoryGameListActivity with the item's name and merchant ID. Item ids are just positions, and
 * the list is kept by reference. Changes to it reach the view only after notifyDataSetChanged.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.FactoryGameListActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.HotFactoryInfo;

import java.util.List;

public class FactoryImageAdapter extends BaseAdapter {
	private List<HotFactoryInfo> factories;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getFactory(position);
	}

	public FactoryImageAdapter(List<HotFactoryInfo> factories,
			Context context) {
		this.factories = factories;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Requires a non-null list. The count is read fresh on every call.
		return factories.size();
	}

	public HotFactoryInfo getFactory(int index) {
		// An index outside 0..size-1 throws from List.get.
		return this.factories.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A new row is inflated and tagged with a holder only when no old view
		// is passed in. Otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_factory_image_view_text_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageButton = (ImageButton) convertView.findViewById(R.id.imageView_item);
		// The listener is set again on every bind. A recycled button therefore drops the listener
		// of its previous position and captures the current final position.
		holder.imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FactoryGameListActivity.class);
				intent.putExtra("name", getFactory(position).getName());
				intent.putExtra("merchantID", getFactory(position).getMerchantID());
				context.startActivity(intent);
			}
		});

		// Glide binds the load to the button. When the row is reused, a new load into the same
		// button replaces the pending one.
		Glide.with(context).load(getFactory(position).getImagePath())
		.placeholder(R.drawable.rmcsmr).error(R.drawable.rmcsmr)
		.into(holder.imageButton);
		return convertView;
	}

	static class ViewHolder {
		ImageButton imageButton;
	}
}
