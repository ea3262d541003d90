/*
 * Feeds an expandable list in which each group is a title string and its children are RoadDataBean
 * devices. The list at index i in childLists belongs to groupTitles.get(i). Group rows show the
 * title and an up or down arrow that follows the expansion state. Child rows show the device name
 * and a checkbox whose visibility is set by the static checkboxVisible flag on every bind. A
 * checkbox click passes the group position, the child position and the box to the
 * ChildCheckListener, if one is set. Rows are recycled through holder objects kept in the view
 * tag.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;

import java.util.ArrayList;
import java.util.List;

public class ExpandableShipinAdapter extends BaseExpandableListAdapter {
	// CheckBox是否显示
	public static boolean checkboxVisible = false;
	private Context context = null;

	private List<RoadDataBean> items = new ArrayList<RoadDataBean>();
	private List<String> names = new ArrayList<String>();

	// Adapter表示以什么方式去映射数据源
	// 对于BaseExpandableListAdapter这个基类而言，
	// 我们需要为其准备两组数据（即两个List），
	// 以及前面提到过的“映射方式”。
	private List<String> groupTitles = new ArrayList<String>();
	/**
	 * Replaced in the constructor by the caller's list; it must hold at least as many entries as
	 * groupTitles, or getChildrenCount throws for the extra groups.
	 */
	private List<List<RoadDataBean>> childLists = new ArrayList<List<RoadDataBean>>();

	private boolean selectionEnabled = true;

	// 子选项层LayoutInflater
	private LayoutInflater childInflater;
	// 分组选项层LayoutInflater
	private LayoutInflater groupInflater;

	/**
	 * 子选项checked事件监听器
	 */
	private ChildCheckListener checkListener;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            应用程序上下文
	 * @param gTitles
	 *            分组标题List
	 * @param cLists
	 *            各分组的子项List
	 */
	public ExpandableShipinAdapter(Context c, List<String> gTitles,
			List<List<RoadDataBean>> cLists) {
		context = c;
		// The caller's lists are kept as references, not copied, so the caller's later edits show
		// up here once the view is refreshed.
		childLists = cLists;
		groupTitles = gTitles;
		// Both inflaters come from the same system service; they are kept as separate fields, one
		// for group rows and one for child rows.
		childInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groupInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置子选项CheckedChange事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void setCheckListener(ChildCheckListener listener) {
		this.checkListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Standard List indexing, so an out-of-range group or child position throws
		// IndexOutOfBoundsException.
		return childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click events reach the list's click listener.
		return true;
	}

	/**
	 * 返回分组项布局View
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// it stored in its tag.
		if (convertView == null) {
			/**
			 * 当前屏幕无分组选项层，需实例化
			 */
			/**组从xml读取布局，同时绑定数据*/ 
			convertView = groupInflater.inflate(R.layout.shipin_item, null);
			holder = new GroupViewHolder();
			/**拿组名*/
			holder.titleView = (TextView) convertView.findViewById(R.id.qu_shipin);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.shipinxl);
			convertView.setTag(holder);
		} else {
			/**
			 * 当前屏幕已存在分组选项层，无需重复实例化直接获取ViewHolder对象
			 */
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The arrow is set on every bind because a recycled group row may still show another
		// group's arrow.
		if (isExpanded) {
			holder.arrowView.setImageResource(R.drawable.arrow_up);
		} else {
			holder.arrowView.setImageResource(R.drawable.arrow_down);
		}
		String title = groupTitles.get(groupPosition);
		holder.titleView.setText(title);
		return convertView;
	}

	/**
	 * 返回子选项布局View
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			/**
			 * 当前屏幕无该子选项，需实例化
			 */
			convertView = childInflater.inflate(R.layout.shipin_shoucang, null);
			holder = new ChildViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.shipingloc);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.soucang_sx);
			convertView.setTag(holder);
		} else {
			/**
			 * 当前屏幕已存在该子选项，无需重复实例化直接获取ViewHolder对象
			 */
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The item is fetched again for each bind, so a recycled row always shows the device at
		// its current position.
		final RoadDataBean item = (RoadDataBean) childLists.get(groupPosition).get(childPosition);

		holder.nameView.setText(item.deviceName);
		// A new listener is set on every bind so the captured final positions match this row and
		// not the row that used the view before; with no listener set, a click only toggles the
		// box itself.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (checkListener != null) {
					CheckBox box = (CheckBox) view;
					checkListener.onChildCheckChanged(groupPosition,
							childPosition, box);
				}
			}
		});


		// INVISIBLE hides the box but keeps its layout space, so the name does not shift when the
		// flag changes.
		if (checkboxVisible == false) {
			holder.checkBox.setVisibility(View.INVISIBLE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 分组View体，在此完成一些研发需要的二次开发，如加入特殊图片、动画等...
	 * 
	 */
	class GroupViewHolder {
		/**
		 * 分组选项名
		 */
		public TextView titleView = null;
		/**
		 * 分组选项指示器区
		 */
		public ImageView arrowView = null;
		public LinearLayout container = null;
	}

	/**
	 * 子选项View体，在此完成一些研发需要的二次开发，如加入特殊图片、动画等...
	 * 
	 */
	class ChildViewHolder {
		/**
		 * Child选项名称
		 */
		public TextView nameView = null;
		/**
		 * Check Child 选项
		 */
		public CheckBox checkBox = null;

		public RelativeLayout layout = null;
	}

	/**
	 * Checked事件监听器
	 */
	public interface ChildCheckListener {
		/**
		 * 选择子项之后回调
		 * 
		 * @param groupPosition
		 *            子项所在组位置
		 * @param childPosition
		 *            子项所在组当中子项位置
		 * @param view
		 *            返回产生事件的checkbox
		 */
		public void onChildCheckChanged(int groupPosition, int childPosition,
				CheckBox view);
	}

}
