/*
 * Shows devices grouped under area names in an ExpandableListView: the header of group i is
 * groupNames[i] and its children are the beans in childRoads[i], so the two lists must share order
 * and childRoads needs an entry for every name. Each child row shows the device name, a collect
 * CheckBox whose check state and left icon follow the bean's isCollect flag, and a location area
 * that opens BaiduMapActivity with the device's coordinates. Collect taps go to the
 * CollectClickListener with both positions, and the adapter itself does not change the bean.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.BaiduMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级／二级可展缩列表-(景区道路浮游区域)列表适配器
 */
public class RoadExpandableAdapter extends BaseExpandableListAdapter 
{ 
    private Context context = null;
    private List<RoadDataBean> roads = new ArrayList<RoadDataBean>();
    private List<String> groupTitles = new ArrayList<String>();
    private List<String> groupNames = new ArrayList<String>();
    private List<List<RoadDataBean>> childRoads = new ArrayList<List<RoadDataBean>>();

    private LayoutInflater childInflater = null;
    private LayoutInflater groupInflater = null;

    private boolean enabled = true;
    private RotateAnimation collapseAnimation;
    private RotateAnimation expandAnimation;
    private Drawable checkDrawable;

    private CollectClickListener clickListener;

    // 收藏按钮点击事件监听器接口
    public interface CollectClickListener {
        void onCollectClick(int groupPosition, int childPosition, CheckBox checkBox);
    }

    // 设置收藏按钮点击事件监听器
    public void setClickListener(CollectClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both lists are kept by reference, so a caller can change them and call notifyDataSetChanged
     * to refresh the view.
     */
    public RoadExpandableAdapter(Context context, List<String> groupNameList, List<List<RoadDataBean>> roadList)
    {
        super();
        this.context = context;
        this.childRoads = roadList;
        this.groupNames = groupNameList;

        childInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initAnimations();
    }
    
    public  Object getChild(int groupPosition, int childPosition)
    {
        //获取某个组中的某个子项
        return childRoads.get(groupPosition).get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return groupPosition;
    }
    @Override
    public int getChildrenCount(int groupPosition)
    {
        //获取某个父项的子项数目
        return childRoads.get(groupPosition).size();
    }
    @Override
    public Object getGroup(int groupPosition)
    {
        //获取某个组
        return groupNames.get(groupPosition);
    }
    @Override
    public int getGroupCount()
    {
        //获取组数目
        return groupNames.size();
    }
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
    @Override
    public boolean hasStableIds()
    {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }  
    
    /**
     * 父级-【景区道路】
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, 
            View convertView, ViewGroup parent)
    {
        GroupViewHolder holder = null;
        if (convertView == null)
        {  
            //自定义的可展开列表项的布局文件
            convertView = groupInflater.inflate(R.layout.shipin_item, null ); 

            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.qu_shipin);
            holder.arrow = (ImageView) convertView.findViewById(R.id.shipinxl);
            convertView.setTag(holder);
        }  
        else 
        {
            holder = (GroupViewHolder)convertView.getTag();
        }
        
        //显示可展开列表项目的可展开状态的图标
        if (isExpanded)
        {
            // Set on every bind, not only on inflation, because a recycled header may come from a
            // group with the other expanded state.
            holder.arrow.setImageResource(R.drawable.arrow_up);
        }
        else
        {
            holder.arrow.setImageResource(R.drawable.arrow_down);
        }
        String groupName = groupNames.get(groupPosition);
        holder.title.setText(groupName);
        return convertView;
    }
    
    /**
     * 子级-【景区道路列表】
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        ChildViewHolder holder = null;

        // 由ViewHolder来缓存对子项布局中引用控件的引用
        if (convertView == null)
        {
            //自定义的可展开列表项的布局文件
            convertView = childInflater.inflate(R.layout.shipin_road_quitem,  null);
            holder = new ChildViewHolder();
            holder.roadName = (TextView) convertView.findViewById(R.id.jutishipin);
            holder.collectBox = (CheckBox) convertView.findViewById(R.id.shoucang);
            holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.didian);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //将该组中的某个子项放入到可展开列表项的布局文件中适当的位置 
        final RoadDataBean road = childRoads.get(groupPosition).get(childPosition);
        // The row's views are filled from the bean at this exact group and child position; each
        // bind replaces the values left by the row's previous use.
        holder.roadName.setText(road.deviceName);

        //定义【收藏】按钮点击监听器
        holder.collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so the captured groupPosition and
                // childPosition always match the row shown now, even on a recycled view.
                if (clickListener != null) {
                    CheckBox checkBox = (CheckBox) v;
                    clickListener.onCollectClick(groupPosition, childPosition, checkBox);
                }
            }
        });


        //定义【定位】按钮点击监听器
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the coordinates and name of the bean captured at bind time,
                // an empty playPath and flag 2.
                Intent intent = new Intent(context, BaiduMapActivity.class);
                intent.putExtra("playPath", "");
                intent.putExtra("dev_dimension", road.devDimension);
                intent.putExtra("dev_longitude", road.devLongitude);
                intent.putExtra("device_name", road.deviceName);
                intent.putExtra("flag", 2);
                context.startActivity(intent);
            }
        });

        //是否收藏状态
        if("0".equals(road.isCollect)) {
        	// isCollect "0" means collected per RoadDataBean, so the box is checked with the
        	// shipin_bg icon, and any other value unchecks it with shipin_cancel_bg; both branches
        	// set state and icon because a recycled row may arrive in the other state.
        	checkDrawable = context.getResources().getDrawable(R.drawable.shipin_bg);
            // setCompoundDrawables draws a drawable only with bounds already set, so the bounds
            // come from its minimum size first.
            checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
            holder.collectBox.setCompoundDrawables(checkDrawable, null, null, null);
        	holder.collectBox.setChecked(true);
        }else {
        	checkDrawable = context.getResources().getDrawable(R.drawable.shipin_cancel_bg);
            checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
            holder.collectBox.setCompoundDrawables(checkDrawable, null, null, null);
        	holder.collectBox.setChecked(false);
        }

        return convertView;
    }
    
    public void initAnimations() {
        // Each rotation turns 90 degrees about the view's centre (pivot at 0.5 of its own width
        // and height) over 200 ms: collapse goes from 0 to -90, expand from -90 back to 0, and
        // fillAfter holds the end angle after it finishes.
        collapseAnimation = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(200);
        collapseAnimation.setFillAfter(true);

        expandAnimation = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(200);
        expandAnimation.setFillAfter(true);
    }

    //缓存控件集合
    class GroupViewHolder 
    {
        public TextView title = null;
        public ImageView arrow = null;
        public LinearLayout container = null;
    }
    class ChildViewHolder 
    {
        public TextView roadName = null;
        public CheckBox collectBox = null;
        public RelativeLayout locationLayout = null;
    }
}
