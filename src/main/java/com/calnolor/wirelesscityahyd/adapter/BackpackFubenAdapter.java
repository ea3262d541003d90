/*
 * Binds a list of backpack goods into rows of an item layout, reusing each row's child views
 * through a holder stored in the row's tag. getView fills the image, name and quantity for every
 * row, then branches on the goods type. Type "1" rows show a reformatted expiry time, type "4"
 * rows show a use button whose look follows the isuse flag, and rows of any other type show
 * neither. Taps on the button are passed by position to the OnSelectListener given to setListener,
 * if one is set.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BackpackFubenAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference from the constructor; getCount treats a null list as empty, but getItem
	 * and getView index it directly.
	 */
	private ArrayList<GrowthShopBackpackGoodInfo> goodsList;
	private OnSelectListener listener;

	public BackpackFubenAdapter(ArrayList<GrowthShopBackpackGoodInfo> goods, Context context) {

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
		// Ids are list positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		FubenViewHolder holder = null;
		// With no row to recycle, a row is inflated and its child views are cached in a holder;
		// otherwise the cached holder is reused and every field below overwrites the previous
		// item's values.
		if (converView == null) {
			holder = new FubenViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.layout_growth_shop_backpack_fuben_item, null);
			holder.icon = (ImageView) converView.findViewById(R.id.growth_shop_backpack_item_icon);
			holder.nameView = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_name);
			holder.priceView = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_price);
			holder.button = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_btn);
			holder.timeView = (TextView) converView.findViewById(R.id.growth_shop_backpack_item_time);
			converView.setTag(holder);
		} else {
			holder = (FubenViewHolder) converView.getTag();
		}
		// Loading into the same ImageView again replaces Glide's earlier request for that view, so
		// a recycled row does not end up with the previous item's image.
		Glide.with(context).load(goodsList.get(position).getHomepage_image()).into(holder.icon);
		holder.nameView.setText("名称：" + goodsList.get(position).getGoods_name());
		holder.priceView.setText("数量：" + goodsList.get(position).getTotal());

		// isuse is read for every row but only compared for type "4", where it must be non-null
		// because equals is called on it.
		String isuse = goodsList.get(position).getIsuse();
		holder.timeView.setVisibility(View.GONE);
		holder.button.setVisibility(View.GONE);
		if ("1".equals(goodsList.get(position).getGoods_type())) {
			// Expiry times are parsed as yyyy-MM-dd'T'HH:mm:ss and printed again as yyyy-MM-dd
			// HH:mm:ss, so the only visible change is a space in place of the T separator.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			try {
				Date date = df.parse(goodsList.get(position).getExpire_time());
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
				holder.timeView.setText("有效期至：" + time);
			} catch (ParseException e) {
				// On a parse failure the trace is printed, timeView keeps the text it already had,
				// and the view is still made visible below.
				e.printStackTrace();
			}
			// Both views are hidden before the type checks, so a recycled view only shows what
			// this item's type needs.
			holder.timeView.setVisibility(View.VISIBLE);
		} else if ("4".equals(goodsList.get(position).getGoods_type())) {
			holder.button.setVisibility(View.VISIBLE);
			// Only "0" and "1" restyle the button; any other value leaves the text and colours
			// from the row's earlier binding.
			if (isuse.equals("0")) {
				holder.button.setText("立即使用");
				holder.button.setTextColor(context.getResources().getColor(R.color.gorwth_system_shop_backpack_text_use));
				holder.button.setBackgroundResource(R.drawable.shopbtn4);
			} else if (isuse.equals("1")) {
				holder.button.setText("已使用");
				holder.button.setTextColor(context.getResources().getColor(R.color.white));
				holder.button.setBackgroundResource(R.drawable.shopbtn3);
			}

			// The click listener is only attached for type "4" items; for other types the button
			// is hidden above, so its old listener cannot be reached.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position is captured when the row is bound, so a recycled row reports
						// the item it currently shows.
						listener.onChanged(position);
					}
				}
			});
		}

		return converView;
	}

	/**
	 * The click handler reads this field at tap time, so the listener may be set after the list is
	 * already on screen.
	 */
	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the five views of one inflated row so they are looked up only once per row, not on
	 * every bind.
	 */
	public class FubenViewHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView priceView;
		public TextView button;
		public TextView timeView;
	}
}
