/*
 * Shows a fixed help screen in which four question headings each expand to one answer paragraph.
 * The screen reads its text from two parallel arrays through an inner adapter. onCreate inflates
 * the layout, makes the back image finish the activity, hides the default group arrow and attaches
 * the adapter. The adapter indexes parentStrings by group and childStrings by group and child, so
 * both arrays must keep the same length and order.
 */
package com.elmerex.video.closeli;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.activity.closeli.BaseActivity;
import com.elmerex.activity.R;

/**
 *   和目登录说明
 */
public class HemuLoginExplain extends BaseActivity
{
	private ImageView imageViewBack;
	private ExpandableListView expandableListView;       // 说明列表
	private ExpandableAdapter adapter;

	/**
	 * Heading i is shown above row i of childStrings, and the length of this array sets the group
	 * count.
	 */
	private String[] parentStrings = {"什么是和目？ ", "如何使用和目？ ", "“手机看家-和目”能为你做什么？", "“手机看家-和目”与“和目”的功能差异是什么？"};
	
	/**
	 * Each row holds the answers for the heading at the same index; adding entries to a row adds
	 * more children under that heading.
	 */
	private String[][] childStrings = {
		{"和目是一款视频云服务产品，为用户提供实时视频、远程关爱、即时分享、云端存储等视频应用服务。通过和目，您可轻松查看家里、店铺、办公室等场所的实时视频、云端录像；通过和目WiFi摄像头，您可以即时接收到您所关注场所的异常事件报警通知，第一时间采取安全防护措施；通过和目，您将不再错过孩子及萌宠的精彩瞬间；通过和目，您可以与您最在意的人分享精彩生活。"},
		{"您可通过扫描和目二维码或登录中国移动和目官网下载和目客户端，当您通过官网订购和目摄像头后，可登录和目客户端进行摄像头绑定，绑定摄像头后即可使用实时视频、即时分享视频、双向语音对讲等 。"},
		{"用户使用和目客户端账号密码登录“手机看家-和目”后，可查看已绑定摄像头，点击视频列表选择任一视频查看，可全屏播放、支持左拨时间轴进行视频回看。"},
		{"手机看家-和目集成了和目客户端最重要的实时视频和视频回看功能，让您无需下载单独的客户端即可便捷使用。如您需绑定新绑定摄像头、分享实时视频、体验双向语音对讲等，可下载和目客户端。"},
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hemu_login_explain);
		
		imageViewBack = (ImageView)this.findViewById(R.id.hemu_login_explain_img_back);
		imageViewBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				finish();  // 关闭当前页面
			}
			
		});
		
		expandableListView = (ExpandableListView)findViewById(R.id.hemu_login_explain_expandablelistview);
		// Passing null removes the built-in arrow, so only the custom image in each group row
		// shows the open or closed state.
		expandableListView.setGroupIndicator(null); // 不显示默认的分组指示标
		adapter = new ExpandableAdapter();
		expandableListView.setAdapter(adapter);
	}
	
	public class ExpandableAdapter extends BaseExpandableListAdapter
	{
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// This throws ArrayIndexOutOfBoundsException if childStrings has fewer rows than
			// parentStrings has headings.
			return childStrings[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Child ids repeat across groups, since every group starts at 0.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			TextView textView;
			
			// Styling is applied only to a newly made view, because a recycled view already
			// carries it; the text is set again below for every position.
			if (convertView == null)
			{
				textView = new TextView(HemuLoginExplain.this);
				textView.setPadding(40, 10, 20, 10);                 // 间隔
				// setTextSize(float) takes scaled pixels, so this is 14sp after the long is
				// widened to float.
				textView.setTextSize(14L);
				textView.setTextColor(getResources().getColor(R.color.textview_gray));
				textView.setBackgroundColor(getResources().getColor(R.color.hemu_bg_gray));
			}
			else
			{
				textView = (TextView) convertView;
			}
			
			textView.setText(getChild(groupPosition, childPosition).toString());
			
			return textView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// The group count comes from parentStrings while this reads childStrings, so a shorter
			// childStrings fails here first.
			return childStrings[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return parentStrings[groupPosition];
		}

		@Override
		public int getGroupCount()
		{
			return parentStrings.length;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.hemu_login_explain_item, null);
				holder = new Holder();
				// The holder is stored as the tag so that recycled rows can skip the findViewById
				// lookups.
				convertView.setTag(holder);
				
				holder.textView = (TextView) convertView.findViewById(R.id.item_hemu_explain_textview);
				holder.imageView = (ImageView)convertView.findViewById(R.id.item_hemu_explain_img);
			}
			else
			{
				holder = (Holder)convertView.getTag();
			}
			
			holder.textView.setText(getGroup(groupPosition).toString());
			
			// Both branches set the icon because a recycled row may still show the other state.
			if (isExpanded){
				holder.imageView.setBackgroundResource(R.drawable.zn_xx);
			}else{
				holder.imageView.setBackgroundResource(R.drawable.zn_yy);
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
		
		private class Holder
		{
			TextView textView;
			ImageView imageView;
		}
		
	}
	
}
