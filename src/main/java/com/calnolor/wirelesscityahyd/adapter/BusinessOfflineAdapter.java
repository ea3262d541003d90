package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家门店列表适配器: one row per store of a merchant, with its name, address and distance.
 */
public class BusinessOfflineAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessOfflineInfo> shops;

	public BusinessOfflineAdapter(Context context, List<BusinessOfflineInfo> shops) {
		this.context = context;
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			holder = new ShopViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_offline_more_listitem, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.business_offline_more_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.business_offline_more_address);
			holder.distanceView = (TextView) convertView.findViewById(R.id.business_offline_more_distance);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
		BusinessOfflineInfo shop = shops.get(position);
		holder.nameView.setText(shop.getSHOP_NAME());
		holder.addressView.setText(shop.getADDRESS());
		// Distance in km with two decimals, as the shop list shows it; none when it is missing.
		String distance = shop.getDISTANCE();
		if (!TextUtils.isEmpty(distance)) {
			holder.distanceView.setText("距离" + new DecimalFormat("0.00").format(Double.valueOf(distance)) + "km");
		} else {
			holder.distanceView.setText("");
		}
		return convertView;
	}

	static class ShopViewHolder {
		TextView nameView;
		TextView addressView;
		TextView distanceView;
	}
}
