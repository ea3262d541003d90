/*
 * Binds RoadDataBean items to rows that show the device name and a collect CheckBox, reusing rows
 * through a ViewHolder kept in the row's tag. Each CheckBox carries its current position as a tag,
 * so one shared click handler can tell the CollectCheckListener set through setCheckListener which
 * item was tapped. The static checkBoxVisible flag is read on every getView call, so changing it
 * and then notifying the adapter shows or hides every row's box.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.util.List;

public class RoadCollectAdapter extends BaseAdapter
{
	/**
	 * Static, so one value is shared by every instance of this adapter, and it takes effect only
	 * when rows are bound again.
	 */
	public static boolean checkBoxVisible=false;
	private LayoutInflater inflater = null;
	private Context context = null;
	private List<RoadDataBean> roads = null;

	// 道路项点击监听器接口
	public interface RoadTextListener {
		void onRoadTextClick(int position, TextView textView);
	}

	// 收藏按钮点击事件监听器接口
	public interface CollectCheckListener {
		void onCollectCheck(int position, CheckBox checkBox);
	}

	/** 道路项点击监听器 */
	private RoadTextListener textClickListener;
	private CollectCheckListener checkListener;

	// 道路文字点击事件处理
	private View.OnClickListener textClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (textClickListener != null) {
				int position = (Integer) v.getTag();
				TextView textView = (TextView) v;
				textClickListener.onRoadTextClick(position, textView);
			}
		}
	};

	// 收藏按钮点击事件处理
	private View.OnClickListener checkClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkListener != null) {
				// Reads the position that getView writes onto the CheckBox on every bind, so a
				// recycled row reports the item it shows now, not the one it was first made for.
				int position = (Integer) v.getTag();
				CheckBox checkBox = (CheckBox) v;
				checkListener.onCollectCheck(position, checkBox);
			}
		}
	};

	public RoadCollectAdapter(Context context, List<RoadDataBean> roads) {
		this.inflater = LayoutInflater.from(context);
		this.roads = roads;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for a row from it.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_shipin_shoucang_highspeedroad, null, false);
			// 收藏道路列表项名-<TextView>
			holder.roadName = (TextView) convertView.findViewById(R.id.tv_soucang_road_name);

			// 收藏按钮-<CheckBox>
			holder.collectBox = (CheckBox) convertView.findViewById(R.id.iv_soucang_sx);
			// Attached once, when the row is inflated; recycled rows keep it, which works because
			// the handler reads the position from the tag instead of capturing it.
			holder.collectBox.setOnClickListener(checkClickHandler);
			convertView.setTag(holder);

		} else {
			/**
			 * 当convertView不是第一次使用，可以从之前保存的convertView中通过getTag（）方法取回，这样的话我们就可以节省时间来达到优化ListView的目的。
			 */
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的列表项也要记录当前位置
		holder.collectBox.setTag(position);
		holder.roadName.setText(roads.get(position).deviceName);
		if (!checkBoxVisible) {
			// INVISIBLE rather than GONE keeps the box's space, so the row's layout does not shift
			// when checkBoxVisible changes.
			holder.collectBox.setVisibility(View.INVISIBLE);
		}else {
			holder.collectBox.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class ViewHolder {
		/** 文本 - 道路名 */
		public TextView roadName = null;
		public CheckBox collectBox = null;
	}

	/**
	 * 设置收藏按钮点击监听器
	 *
	 */
	public void setCheckListener(CollectCheckListener listener) {
		this.checkListener = listener;
	}
}
