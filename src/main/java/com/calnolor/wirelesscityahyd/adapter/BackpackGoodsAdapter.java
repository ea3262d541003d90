/*
 * Binds backpack goods into rows that show an image, a name, a gold-bean price and a use button,
 * caching each row's child views in a holder kept in the row's tag. Every row shows the button,
 * styled by the item's isuse flag. Taps on it are passed by position to the listener set with
 * setListener.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.GrowthShopBackpackGoodInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.ArrayList;

public class BackpackGoodsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; a null list reads as zero rows in getCount, while getItem and getView
	 * index it directly.
	 */
	private ArrayList<GrowthShopBackpackGoodInfo> goodsList;
	private OnSelectListener listener;

	public BackpackGoodsAdapter(ArrayList<GrowthShopBackpackGoodInfo> goods, Context context) {

		this.context = context;
		this.goodsList = goods;
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// A row is inflated only when there is none to recycle; otherwise the cached holder is
		// reused and each field below is overwritten.
		if (converView == null) {
			holder = new GoodsViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.layout_growth_shop_backpack_item, null);
			holder.icon = (ImageView) converView.findViewById(R.id.growth_shop_backpack_item_icon);
			holder.nameView = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_name);
			holder.priceView = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_price);
			holder.button = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_btn);
			converView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) converView.getTag();
		}
		Glide.with(context).load(goodsList.get(position).getHomepage_image()).into(holder.icon);
		holder.nameView.setText("名称：" + goodsList.get(position).getGoods_name());
		// The text is the label, the item's gold-bean amount and the unit suffix; an amount of 50
		// gives 价格：50金豆.
		holder.priceView.setText("价格：" + goodsList.get(position).getGoldbean_amount() + "金豆");
		// isuse must be non-null because equals is called on it; values other than "0" and "1"
		// leave the button styled as it was for the row's earlier item.
		String isuse = goodsList.get(position).getIsuse();
		if (isuse.equals("0")) {
			holder.button.setText("立即使用");
			holder.button.setTextColor(context.getResources().getColor(R.color.gorwth_system_shop_backpack_text_use));
			holder.button.setBackgroundResource(R.drawable.shopbtn4);
		} else if (isuse.equals("1")) {
			holder.button.setText("已使用");
			holder.button.setTextColor(context.getResources().getColor(R.color.white));
			holder.button.setBackgroundResource(R.drawable.shopbtn3);
		}

		// A new listener is set on every bind so the captured position matches the item now in
		// this row. It checks for null at tap time, so setListener may be called later.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChanged(position);
				}
			}
		});
		return converView;
	}

	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public class GoodsViewHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView priceView;
		public TextView button;
	}
}
