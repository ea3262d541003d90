/*
 * Splits a flat list of expired tasks into month groups for an expandable list and draws them. The
 * constructor walks the input once. It keys each task by the first seven characters of its expiry
 * time and fills monthKeys and childLists in step, so index g in one always matches index g in the
 * other. The group and child callbacks read only those two lists. getGroupView draws a month
 * header, and getChildView binds one task with a collapsible description and a link that opens a
 * web page.
 */
package com.calnolor.wirelesscityahyd.adapter.taskcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.bean.taskcenter.TaskCenterInfo;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已过期任务适配器，按过期月份分组
 */
public class ExpiredTaskAdapter extends BaseExpandableListAdapter
{
    
    /**
     * Used to inflate rows and, from the click handlers, to start the browser activity.
     */
    private Context context;
    /**
     * Kept as passed in; once the constructor has built the groups, nothing else in this adapter
     * reads it.
     */
    private ArrayList<TaskCenterInfo> tasks;
    /**
     * Group titles in first-seen order; each entry is the seven-character prefix of a task's
     * expiry time.
     */
    private List<String> monthKeys;//存放月份
    /**
     * One task list per entry of monthKeys, at the same index.
     */
    private List<List<TaskCenterInfo>> childLists = new ArrayList<List<TaskCenterInfo>>();
    
    public ExpiredTaskAdapter(Context context, ArrayList<TaskCenterInfo> taskCenterInfo)
    {
        this.context = context;
        this.tasks = taskCenterInfo;
        monthKeys = new ArrayList<String>();
        // tList always refers to the list of the month most recently added to monthKeys.
        List<TaskCenterInfo> tList=new ArrayList<TaskCenterInfo>();
    	for (int i = 0; i < tasks.size(); i++) {
    		TaskCenterInfo taskCenterInfo2 = tasks.get(i);
    		// Needs a non-null EXP_TIME of at least seven characters, otherwise this throws; a
    		// value shaped like yyyy-MM-ddTHH:mm:ss gives the key yyyy-MM.
    		String month = taskCenterInfo2.getEXP_TIME().substring(0, 7);
    		// A month seen before is added to tList, which is the list of the last opened month,
    		// so tasks of one month must be adjacent in the input to stay in their own group.
    		if (!monthKeys.contains(month)) {
    			tList=new ArrayList<TaskCenterInfo>();
    			monthKeys.add(month);
    			tList.add(taskCenterInfo2);
			}else {
				tList.add(taskCenterInfo2);
			}
    		// Keeps childLists as long as monthKeys: a new month appends its list at index size-1,
    		// and a repeat puts the same list object back into its slot. For example, tasks with
    		// months A, A, B give monthKeys [A, B] and childLists [[t0, t1], [t2]].
    		int size=monthKeys.size();
    		if (childLists.size()<size) {
    			childLists.add(size-1, tList);
			}else {
				childLists.set(size-1, tList);
			}
    	}
    }
 
    /**
     * Ids below are plain positions, so they do not follow an item when the data changes.
     */
    @Override
	public boolean hasStableIds() {
		return false;
	}
 
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return childLists.get(groupPosition).get(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
 
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Never zero, because a month key is only added together with its first task.
        return childLists.get(groupPosition).size();
    }
     
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildHolder childHolder;
        // Rows are recycled. The holder rides in the row's tag, and descLayout's tag holds
        // descContainer so its click handler can reach the panel from the clicked view alone.
        if (convertView == null)
        {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.taskcenterexpired_child, null);
            childHolder.nameText = (TextView) convertView.findViewById(R.id.textOne);
            childHolder.contentText = (TextView) convertView.findViewById(R.id.textTwo);
            childHolder.expireText = (TextView) convertView.findViewById(R.id.textThree);
            childHolder.childView = convertView.findViewById(R.id.child_view);
            childHolder.descContainer=(LinearLayout)convertView.findViewById(R.id.linear_mytask_desc);
    		childHolder.descLayout = (LinearLayout) convertView
    				.findViewById(R.id.mytask_desc);
    		childHolder.descText=(TextView)convertView.findViewById(R.id.mytask_desctxt);
    		childHolder.arrowImage = (ImageView) convertView
    				.findViewById(R.id.mytask_arrow);
            convertView.setTag(childHolder);
            childHolder.descLayout.setTag(childHolder.descContainer);
        }
        else
        {
            childHolder = (ChildHolder) convertView.getTag();
        }
        
        // Only the first child of a group shows childView; it is set both ways because a recycled
        // row may come from any position.
        if (childPosition == 0)
        {
            childHolder.childView.setVisibility(View.VISIBLE);
        }
        else
        {
            childHolder.childView.setVisibility(View.GONE);
        }
        
        TaskCenterInfo info = childLists.get(groupPosition).get(childPosition);
        // Collapse the description and reset its arrow on every bind, or a recycled row would keep
        // the open state of the task it showed before.
        childHolder.descContainer.setVisibility(View.GONE);
        childHolder.arrowImage.setImageResource(R.drawable.xlyjt);
        childHolder.nameText.setText(info.getTASK_NAME());
		childHolder.contentText.setText(info.getTASK_CONTENT());
		// Any 'T' in the expiry time is shown as a space.
		childHolder.expireText.setText("有效期至："+info.getEXP_TIME().replace("T", " "));
		childHolder.descText.setText(info.getTASK_DESC());
		// Listeners are made again on each bind so the captured URL belongs to the task now shown.
		final String descUrl=info.getTASK_DESCURL();
		childHolder.descText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A null or empty URL makes the tap do nothing.
				if (!TextUtils.isEmpty(descUrl)) {
					Intent intent = new Intent(context, WebBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", descUrl);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		childHolder.descLayout.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// The arrow is looked up inside the clicked descLayout, so it must be a descendant
				// of that layout.
				ImageView arrow = (ImageView) v.findViewById(R.id.mytask_arrow);
				LinearLayout mbLine = (LinearLayout) v.getTag();
				// A visible panel collapses and gets the xlyjt arrow; a hidden one opens and gets
				// slyjt.
				if (mbLine.getVisibility() == View.VISIBLE) {
					mbLine.setVisibility(View.GONE);
					arrow.setImageResource(R.drawable.xlyjt);
				} else {
					mbLine.setVisibility(View.VISIBLE);
					arrow.setImageResource(R.drawable.slyjt);
				}
			}
		});
		return convertView;
    }
 
    /**
     * Caches a child row's views; stored as the row's tag.
     */
    class ChildHolder
    {
        public TextView nameText;
        public TextView contentText;
        public TextView expireText;
        public View childView;
        LinearLayout descLayout;
        LinearLayout descContainer;
        TextView descText;
        ImageView arrowImage;
    }
 
    @Override
    public Object getGroup(int groupPosition)
    {
        return monthKeys.get(groupPosition);
    }
 
    @Override
    public int getGroupCount()
    {
        return monthKeys.size();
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
        
        GroupHolder groupHolder;
        
        if (convertView == null)
        {
            groupHolder = new GroupHolder();
            
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.taskcenter_group, null);
            groupHolder.titleText = (TextView) convertView.findViewById(R.id.task_group_text);
            groupHolder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(groupHolder);
            
        }
        else
        {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Set on every call, since a recycled header may have shown the other state.
        if (isExpanded)
        {
            groupHolder.arrowImage.setBackgroundResource(R.drawable.rqxxjt);
        }
        else
        {
            groupHolder.arrowImage.setBackgroundResource(R.drawable.rqxyjt);
        }
        
        groupHolder.titleText.setText(monthKeys.get(groupPosition));
        
        return convertView;
    }
    
    class GroupHolder
    {
        public TextView titleText;
        public ImageView arrowImage;
    }
}
