/*
 * Binds a list of RoadDataBean entries to list rows showing the device name, a favorite checkbox
 * set from the entry's isCollect value, and a tappable area that opens BaiduMapActivity with that
 * entry's coordinates and name. Rows are recycled through ViewHolder, and every bind re-tags the
 * checkbox with its current position. A checkbox click goes through checkClickHandler, which reads
 * that tag and passes the position and view to the listener given to setOnCheckListener.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.BaiduMapActivity;

import java.util.ArrayList;
import java.util.List;

public class RoadListAdapter extends BaseAdapter {

	private OnTextViewClickListener textClickListener;

	private OnCheckBoxClickListener checkClickListener;

	private Context context = null;

	private LayoutInflater inflater = null;

	private List<RoadDataBean> roads = null;
	
	private List<RoadDataBean> selectedRoads = new ArrayList<RoadDataBean>();
	
	private List<String> selectedIds = new ArrayList<String>();
	
	private Drawable icon;

	public RoadListAdapter(Context c, List<RoadDataBean> roads) {
		inflater = LayoutInflater.from(c);
		this.roads = roads;
		this.context = c;
	}


	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return roads == null ? 0 : roads.size();
	}

	@Override
	public Object getItem(int position) {
		return roads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the view's tag is reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shipin_highspeedroad,
					null, false);
			holder.road = (TextView) convertView
					.findViewById(R.id.tv_road_name);
			holder.ischeckBox = (CheckBox) convertView
					.findViewById(R.id.iv_ishoucang);
			holder.didian = (RelativeLayout) convertView
					.findViewById(R.id.didian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RoadDataBean rodeBean = roads.get(position);
		holder.road.setText(roads.get(position).deviceName);
		// Positions are re-tagged on every bind because a recycled row may have shown another
		// entry; the click handlers read these tags to report the row now displayed.
		holder.road.setTag(position);
		holder.ischeckBox.setTag(position);
		holder.ischeckBox.setOnClickListener(checkClickHandler);
		// A new listener is made per bind so it captures this row's bean; the map screen gets its
		// dimension, longitude and name, an empty playPath and flag 2.
		holder.didian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, BaiduMapActivity.class);
				intent.putExtra("playPath", ""); 
				intent.putExtra("dev_dimension",  rodeBean.devDimension); 
				intent.putExtra("dev_longitude", rodeBean.devLongitude); 
				intent.putExtra("device_name", rodeBean.deviceName); 
				intent.putExtra("flag", 2);
				context.startActivity(intent);
			}
		});
		// isCollect "0" marks a favorite and gets the shipin_bg icon, checked; any other value,
		// null included, gets the cancel icon, unchecked. As this runs on every bind, a tap that
		// toggles the box is undone on the next redraw unless the bean is updated.
		if ("0".equals(roads.get(position).isCollect)) {
			icon = context.getResources().getDrawable(
					R.drawable.shipin_bg);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; with empty bounds the icon would not appear.
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			holder.ischeckBox.setCompoundDrawables(icon, null, null, null);
			holder.ischeckBox.setChecked(true);

		} else {
			icon =context.getResources().getDrawable(
					R.drawable.shipin_cancel_bg);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			holder.ischeckBox.setCompoundDrawables(icon, null, null,
					null);
			holder.ischeckBox.setChecked(false);
		}
		return convertView;
	}

	private OnClickListener textClickHandler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (textClickListener != null) {
				int index = (Integer) v.getTag();
				TextView iv = (TextView) v;
				textClickListener.onTextClick(index, iv);
			}
		}
	};

	private OnClickListener checkClickHandler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener registered the click is ignored; otherwise the Integer tag set in
			// getView gives the row position.
			if (checkClickListener != null) {
				int index = (Integer) v.getTag();
				CheckBox iv = (CheckBox) v;
				checkClickListener.onCheck(index, iv);
			}
		}
	};

	public void setOnCheckListener(OnCheckBoxClickListener listener) {
		this.checkClickListener = listener;
	}

	/** text点击事件回调接口 */
	public interface OnTextViewClickListener {
		/** @param position item的下标 */
		public void onTextClick(int position, TextView iv);
	}

	/** checkbox点击事件回调接口 */
	public interface OnCheckBoxClickListener {
		/** @param position item的下标 */
		public void onCheck(int position, CheckBox iv);
	}

	/**
	 * Caches the three child views of one row and is stored as that row's tag.
	 */
	public final class ViewHolder {

		public TextView road = null;
		public CheckBox ischeckBox = null;

		public RelativeLayout didian = null;
	}
}
