/*
 * Binds ShengdanBean entries to grid cells. getView inflates a cell or reuses a recycled one,
 * keeping its child views in an AppItemHolder stored as the view's tag. It then fills in the name,
 * icon, badge and corner label, and replaces the cell's click handler. Three linkApp values get
 * extra handling: they read a login flag and a count from the HshConfigData preferences, and
 * publish their badge views to static fields on HomeFragment. Taps go through AppUtils, either to
 * a web view built from the entry's SSO settings or to the generic link handler.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.ShengdanBean;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * Grid adapter over ShengdanBean entries; each cell shows a name, an icon loaded through Glide, an
 * optional corner label, and opens its linkApp target when tapped.
 */
public class GridAppAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Caches one cell's child views so a recycled cell skips the findViewById lookups; getView
	 * stores it as the cell's tag and reads it back from there.
	 */
	public class AppItemHolder{
		public ImageView icon;
		public ImageView activeBg;
		public TextView title;
		public TextView name;
		public ImageView imageBg;
		public TextView prizeNum;// 中奖标签-数量
		public RelativeLayout layoutItem;
	}
	/**
	 * Kept by reference, so changes to the caller's list show up on the next getCount and getView;
	 * the list must not be null.
	 */
	ArrayList<ShengdanBean> items;

	public GridAppAdapter(ArrayList<ShengdanBean> items,Context context){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it stays tied to the slot rather than to an entry if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		AppItemHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new AppItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_app_item_layout, null);
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.image_id);
			viewHolder.name=(TextView)convertView.findViewById(R.id.text_id);
			viewHolder.title=(TextView)convertView.findViewById(R.id.active_title);
			viewHolder.activeBg=(ImageView) convertView.findViewById(R.id.active_bg);
			viewHolder.imageBg=(ImageView)convertView.findViewById(R.id.image_bac);
			viewHolder.prizeNum = (TextView)convertView.findViewById(R.id.tvGetPrizeNum);
			viewHolder.layoutItem = (RelativeLayout)convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (AppItemHolder) convertView.getTag();
		}
		// Cells are recycled, so every optional view is hidden first. Each branch below then turns
		// on only what its entry needs; otherwise a cell would keep the previous entry's badge or
		// label.
		viewHolder.name.setText(items.get(position).getStr());
		viewHolder.prizeNum.setVisibility(View.GONE);
		viewHolder.title.setVisibility(View.GONE);
		viewHolder.activeBg.setVisibility(View.GONE);

		//如果是奖品中心
		if("awardCenter".equals(items.get(position).getlinkApp())){
			// Stores this cell's badge view in a static HomeFragment field, so code there can
			// reach it. Because the field is static, it points at whichever cell last bound the
			// awardCenter entry.
			HomeFragment.prizeCountView = viewHolder.prizeNum;
			SharedPreferences sharedPrefs = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			int cnt = sharedPrefs.getInt("prizeCnt", 0);
			// The login flag is stored as a string, so only the exact value "true" counts; a
			// missing key falls back to "false".
			boolean isLogined = "true".equals(sharedPrefs.getString("havelogin", "false"));
			// Counts from 1 to 99 are shown as they are, and anything above 99 is capped to "99+".
			// The badge is only shown for a logged-in user; a zero count leaves it hidden.
			if (isLogined&&cnt > 0 && cnt <= 99) {
				viewHolder.prizeNum.setText(cnt+"");
				viewHolder.prizeNum.setVisibility(View.VISIBLE);
			} else if (isLogined&&cnt > 99) {
				viewHolder.prizeNum.setText("99+");
				viewHolder.prizeNum.setVisibility(View.VISIBLE);
			}
		}
		//如果是流量分享
		else if("flowShare".equals(items.get(position).getlinkApp())){
			// Follows the same rule as the awardCenter badge but reads the prizeCnt_liu count. For
			// example, 150 shows "99+", 7 shows "7", and 0 or a logged-out user leaves the badge
			// hidden.
			HomeFragment.prizeCountLiuView = viewHolder.prizeNum;
			SharedPreferences sharedPrefs = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			int cnt = sharedPrefs.getInt("prizeCnt_liu", 0);
			boolean isLogined = "true".equals(sharedPrefs.getString("havelogin", "false"));
			if (isLogined&&cnt > 0 && cnt <= 99) {
				viewHolder.prizeNum.setText(cnt+"");
				viewHolder.prizeNum.setVisibility(View.VISIBLE);
			} else if (isLogined&&cnt > 99) {
				viewHolder.prizeNum.setText("99+");
				viewHolder.prizeNum.setVisibility(View.VISIBLE);
			}
		}
		else if ("taskcenter".equals(items.get(position).getlinkApp())) {
			// Both the label and its background are published to HomeFragment. Any positive
			// taskCenterCnt shows the fixed label with no number, but only when logged in.
			HomeFragment.taskCenterTextView = viewHolder.title;
			HomeFragment.taskCenterImageView = viewHolder.activeBg;
			SharedPreferences sharedPrefs = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			int cnt = sharedPrefs.getInt("taskCenterCnt", 0);
			boolean isLogined = "true".equals(sharedPrefs.getString("havelogin", "false"));
			if (isLogined && cnt > 0) {
				viewHolder.title.setText("新福利");
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.activeBg.setVisibility(View.VISIBLE);
			}
		}

		Glide.with(context).load(items.get(position).getImageurl()).
				placeholder(R.drawable.sybtmr).
				error(R.drawable.sybtmr).into(viewHolder.icon);
		// An entry with an empty name acts as a blank filler cell: the icon is hidden and the cell
		// disabled, even though Glide still starts a load for it.
		if (items.get(position).getStr().length() == 0){
			viewHolder.icon.setVisibility(View.GONE);
			convertView.setEnabled(false);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			convertView.setEnabled(true);
		}

		// Runs after the linkApp branches, so a non-empty corner text replaces the taskcenter
		// label text. It also shows the label and its background for any entry.
		String placeString = items.get(position).getappCorner();
		if(!placeString.equals("") && placeString.length() > 0){
			viewHolder.title.setText(placeString);
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.activeBg.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, replacing the one from the cell's previous entry.
		// The final position it captures picks the entry at tap time.
		viewHolder.layoutItem.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String linkApp = items.get(position).getlinkApp();
				if (linkApp.startsWith("SSOLogin")) {
					ShengdanBean appInfo = items.get(position);
					// This cast requires the adapter's Context to be an Activity whenever an
					// SSOLogin entry is tapped.
					AppUtils.getInstance().gotoWebViewApp((Activity)context,appInfo.getisNeedLogin(),appInfo.getisSSOLogin(),
							appInfo.getSSOLoginUrl(),appInfo.getssoId(),appInfo.getisShare(),appInfo.getwebTitle(),appInfo.getlinks());
				} else
					AppUtils.getInstance().gotoLinkApp(context,linkApp);
			}
		});
		return convertView;
	}

}
