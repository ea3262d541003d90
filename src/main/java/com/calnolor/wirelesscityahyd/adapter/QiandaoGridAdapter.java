/*
 * Feeds a sign-in calendar GridView in which every sixth cell is an extra cell placed after five
 * day cells. A cell's day number is n - n/6, where n = position + 1, and it decides the day icon,
 * whether the cell is marked as signed, and whether the spinning marker is shown. setData only
 * replaces the state, so the caller must refresh the grid afterwards. A cell tap sends a Message
 * with what 0, the item ID and the day number to the Handler given at construction, plus a Bundle
 * with IS_EXTRA and SIGN_TIME.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.QiandaoItem;

import java.util.ArrayList;

public class QiandaoGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the grid shows no cells and getView is never called before setData.
	 */
	private ArrayList<QiandaoItem> qiandaoItems = new ArrayList<QiandaoItem>();
	/**
	 * Number of normal days already signed. A normal cell whose day number is at most this value
	 * shows floorImage, and the cell at day signedCount+1 is the one that can spin.
	 */
	private int signedCount;
	/**
	 * Compared with "0" in getView; only "0" lets the next normal day spin, and a null value
	 * throws once any cell is drawn.
	 */
	private String todayFlag;
	private Handler handler;

	/**
	 * Indexed by day number minus one, so day numbers must stay between 1 and 31; day 31 is
	 * reached at position 36 (n=37, 37-6).
	 */
	private int[] dayIcons = { R.drawable.day_1, R.drawable.day_2, R.drawable.day_3, R.drawable.day_4, R.drawable.day_5,
			R.drawable.day_6, R.drawable.day_7, R.drawable.day_8, R.drawable.day_9, R.drawable.day_10,
			R.drawable.day_11, R.drawable.day_12, R.drawable.day_13, R.drawable.day_14, R.drawable.day_15,
			R.drawable.day_16, R.drawable.day_17, R.drawable.day_18, R.drawable.day_19, R.drawable.day_20,
			R.drawable.day_21, R.drawable.day_22, R.drawable.day_23, R.drawable.day_24, R.drawable.day_25,
			R.drawable.day_26, R.drawable.day_27, R.drawable.day_28, R.drawable.day_29, R.drawable.day_30,
			R.drawable.day_31 };

	public QiandaoGridAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Assigns the caller's list by reference without notifying the grid, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<QiandaoItem> qiandaoItems, int signedCount, String todayFlag) {
		this.qiandaoItems = qiandaoItems;
		this.signedCount = signedCount;
		this.todayFlag = todayFlag;
	}

	@Override
	public int getCount() {
		return qiandaoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return qiandaoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		QiandaoGridViewHolder holder = null;
		if (convertview == null) {
			holder = new QiandaoGridViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.gridview_item_layout, null);
			holder.floorImage = (ImageView) convertview.findViewById(R.id.floor_image);
			holder.idImage = (ImageView) convertview.findViewById(R.id.image_id);
			holder.bannerImage = (ImageView) convertview.findViewById(R.id.Image_banner);
			holder.animationImage = (ImageView) convertview.findViewById(R.id.image_anmination);
			holder.idText = (TextView) convertview.findViewById(R.id.text_id);
			convertview.setTag(holder);
		} else {
			holder = (QiandaoGridViewHolder) convertview.getTag();
		}
		// A new listener on every bind, so a recycled view always reports the position it is
		// showing now.
		convertview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 0;
				message.arg1 = qiandaoItems.get(position).getID();
				// arg2 is the day number n - n/6. Position 0 gives 1, position 5 (an extra cell)
				// gives 6-1 = 5, the same as the day before it, and position 6 gives 7-1 = 6.
				message.arg2 = (position + 1) / 6 + (position + 1) - (position + 1) / 6 * 2;
				Bundle bundle=new Bundle();
				bundle.putInt("IS_EXTRA", qiandaoItems.get(position).getIS_EXTRA());
				// A null SIGN_TIME is sent as an empty string, so the receiver always gets a
				// non-null value.
				bundle.putString("SIGN_TIME", qiandaoItems.get(position).getSIGN_TIME()==null?"":qiandaoItems.get(position).getSIGN_TIME());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		
		// The next normal day spins only when todayFlag is "0". Example: with signedCount 4,
		// position 4 (day 5) spins.
		if ((position + 1) / 6 + (position + 1) - (position + 1) / 6 * 2 == signedCount + 1
				&& qiandaoItems.get(position).getIS_EXTRA() == 0 && todayFlag.equals("0")) {
			holder.animationImage.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.qiandao_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			holder.animationImage.startAnimation(operatingAnim);
		}else if(qiandaoItems.get(position).getIS_EXTRA()==1&&qiandaoItems.get(position).getSIGN_TIME()==null){
			if((position + 1) / 6 + (position + 1) - (position + 1) / 6 * 2<signedCount+1){
				holder.animationImage.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.qiandao_rotate);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				holder.animationImage.startAnimation(operatingAnim);
			}else{
				holder.animationImage.setVisibility(View.GONE);
			}
		}else{
			holder.animationImage.setVisibility(View.GONE);
		}

		// Extra cells hide the day label; bannerImage is hidden in both branches.
		if ((position + 1) % 6 == 0) {
			holder.idText.setVisibility(View.GONE);
			holder.bannerImage.setVisibility(View.GONE);
		} else {
			holder.bannerImage.setVisibility(View.GONE);
			holder.idText.setVisibility(View.VISIBLE);
			// Picks the day icon for a normal cell, e.g. position 6 has day 6 and uses index 5,
			// which is R.drawable.day_6.
			holder.idText.setBackgroundResource(dayIcons[(position + 1) / 6 + (position + 1) - (position + 1) / 6 * 2 - 1]);
		}
		// Only normal cells up to signedCount show floorImage; every other cell hides it.
		if (qiandaoItems.get(position).getIS_EXTRA() == 0
				&& (position + 1) / 6 + (position + 1) - (position + 1) / 6 * 2 <= signedCount) {
			holder.floorImage.setVisibility(View.VISIBLE);
		} else {
			holder.floorImage.setVisibility(View.GONE);
		}
		// Each cell's GROUP_IMG is loaded into idImage on every bind, which replaces the image a
		// recycled view showed before.
		Glide.with(context).load(qiandaoItems.get(position).getGROUP_IMG())
				.into(holder.idImage);
		return convertview;
	}

	class QiandaoGridViewHolder {
		public ImageView floorImage;
		public ImageView idImage;
		public ImageView bannerImage;
		public TextView idText;
		public ImageView animationImage;
	}

}
