/*
 * Fills a ListView with growth messages, each showing its text and an icon that Glide loads from
 * the message URL. Inflated rows keep their view lookups in a holder stored as the row's tag, so a
 * recycled row skips findViewById. Each row gets a fresh left margin taken from a six-entry table
 * that repeats down the list, which staggers the rows sideways.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.GrowthMessageInfo;

import java.util.ArrayList;

public class GrowthMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GrowthMessageInfo> messages; // 消息数据
	/**
	 * Left margins in dp, picked by position % 6: position 7 uses index 1 (0dp) and position 10
	 * uses index 4 (70dp).
	 */
	private int[] leftMargins = { 20, 0, 50, 10, 70, 40 };

	public GrowthMessageAdapter(ArrayList<GrowthMessageInfo> messages, Context context) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		GrowthMessageViewHolder holder = null;
		if (convertview == null) {
			holder = new GrowthMessageViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.layout_growth_message_item, null);
			holder.contentText = (TextView) convertview.findViewById(R.id.growth_message_item_text);
			holder.iconImage = (ImageView) convertview.findViewById(R.id.growth_message_item_img);
			holder.itemLayout = (LinearLayout) convertview.findViewById(R.id.growth_message_item_layout);
			convertview.setTag(holder);
		} else {
			holder = (GrowthMessageViewHolder) convertview.getTag();
		}
		// An exception while binding is only printed, and the row is returned as it stands, so one
		// bad item does not stop the list from drawing.
		try {
			holder.contentText.setText(messages.get(position).getContent());
			// New LayoutParams replace the old ones on every bind, so a recycled row never keeps
			// the margin from its previous position.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(dpToPx(leftMargins[position % 6]), dpToPx(3), dpToPx(5), dpToPx(3));
			holder.itemLayout.setLayoutParams(layoutParams);
			Glide.with(context).load(messages.get(position).getUrl())
					.into(holder.iconImage);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertview;
	}

	public class GrowthMessageViewHolder {
		public TextView contentText;
		public ImageView iconImage;
		public LinearLayout itemLayout;
	}

	/**
	 * Scales dp to pixels with the screen density and truncates the result, e.g. 3dp at density
	 * 2.0 becomes 6px.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

}
