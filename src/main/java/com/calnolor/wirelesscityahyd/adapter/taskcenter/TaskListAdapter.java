/*
 * Binds a flat list of current tasks to a list view, one row per task, with no grouping; positions
 * are indexes into the list given to the constructor. Each row shows the task's name, content and
 * expiry time and a collapsible description that can open a web page. It also has a button whose
 * action depends on the task's jump type.
 */
package com.calnolor.wirelesscityahyd.adapter.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.bean.taskcenter.TaskCenterInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {
	
	private ArrayList<String> list = new ArrayList<String>();
	private Context context;
	private ArrayList<TaskCenterInfo> task;

	public TaskListAdapter(Context c, ArrayList<TaskCenterInfo> tasks) {
		context = c;
		task = tasks;
	}

	@Override
	public int getCount() {
		// A null task list shows as an empty list; getItem below has no null check.
		if (task == null) {
			return 0;
		}
		return task.size();
	}

	@Override
	public Object getItem(int position) {
		return task.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		// Recycled rows reuse the holder from their tag; descLayout's tag holds descContainer so
		// the toggle handler can find the panel.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_mytask_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.mytask_item1);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.mytask_item2);
			holder.expireText = (TextView) convertView
					.findViewById(R.id.mytask_item3);
			holder.completedLayout = (LinearLayout) convertView
					.findViewById(R.id.mytask_gocompleted);
			holder.descContainer=(LinearLayout)convertView.findViewById(R.id.linear_mytask_desc);
			holder.descLayout = (LinearLayout) convertView
					.findViewById(R.id.mytask_desc);
			holder.descText=(TextView)convertView.findViewById(R.id.mytask_desctxt);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.mytask_arrow);
			convertView.setTag(holder);
			holder.descLayout.setTag(holder.descContainer);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskCenterInfo info=task.get(position);
		// Reset to collapsed on every bind so a recycled row does not keep the previous task's
		// open description.
		holder.descContainer.setVisibility(View.GONE);
		holder.arrowImage.setImageResource(R.drawable.xlyjt);
		holder.nameText.setText(info.getTASK_NAME());
		holder.contentText.setText(info.getTASK_CONTENT());
		// Needs a non-null EXP_TIME; 'T' is shown as a space.
		holder.expireText.setText("有效期至："+info.getEXP_TIME().replace("T", " "));
		holder.descText.setText(info.getTASK_DESC());
		final String descUrl=info.getTASK_DESCURL();
		holder.descText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Only a non-empty URL opens the browser, passed under the key "url".
				if (!TextUtils.isEmpty(descUrl)) {
					Intent intent = new Intent(context, WebBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", descUrl);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		holder.descLayout.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// The arrow must be inside the clicked descLayout, as only that subtree is
				// searched.
				ImageView arrow = (ImageView) v.findViewById(R.id.mytask_arrow);
				LinearLayout mbLine = (LinearLayout) v.getTag();
				if (mbLine.getVisibility() == View.VISIBLE) {
					mbLine.setVisibility(View.GONE);
					arrow.setImageResource(R.drawable.xlyjt);
				} else {
					mbLine.setVisibility(View.VISIBLE);
					arrow.setImageResource(R.drawable.slyjt);
				}
			}
		});
		// Captured per bind so the button acts on the task now shown, even after the row is
		// recycled.
		final int  jumpType = info.getJUMP_TYPE();
		final String jumpContent = info.getJUMP_CONTENT();
		holder.completedLayout.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				//跳转类型为1则打开关联应用，类型为2则登录后打开网页
				if(1 == jumpType){
					AppUtils.getInstance().gotoLinkApp(context, jumpContent);
				}else if(2 == jumpType){
					// The context is cast to Activity, so the adapter must be built with an
					// Activity when a task has jump type 2; any other type than 1 or 2 makes the
					// tap do nothing.
					AppUtils.getInstance().taskCenterwebLogin((Activity) context, jumpContent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views; stored in the row's tag.
	 */
	public class ViewHolder {
		TextView nameText;
		TextView contentText;
		TextView expireText;
		LinearLayout completedLayout;
		LinearLayout descLayout;
		LinearLayout descContainer;
		TextView descText;
		ImageView arrowImage;
	}
}
