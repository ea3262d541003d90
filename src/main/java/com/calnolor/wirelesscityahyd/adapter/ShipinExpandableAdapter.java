/*
 * Backs a two-level expandable list of video devices: groups are plain names, and each group's
 * children are RoadDataBean devices, matched by index from the two lists given to the constructor.
 * Group rows show the name and an up or down arrow chosen from the expanded flag. Child rows show
 * the device name, a collect checkbox whose icon and checked state follow the device's isCollect
 * value, and a location area that opens the map screen with the device's coordinates. Checkbox
 * taps go to the CheckChangeListener, and the public hideLocation flag hides the location area in
 * child rows.
 */
package com.calnolor.wirelesscityahyd.adapter;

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
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控子目录的adapter
 *
 * */
public class ShipinExpandableAdapter extends BaseExpandableListAdapter {

    private List<RoadDataBean> devices = new ArrayList<RoadDataBean>();
    private List<String> extraNames = new ArrayList<String>();
    private List<String> groupNames = new ArrayList<String>();
    private List<List<RoadDataBean>> childDevices = new ArrayList<List<RoadDataBean>>();

    private boolean flag = true;

    /**
     * 旋转图片
     */
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;
    /**
     * 是否隐藏定位图标
     */
    public boolean hideLocation = false;


    /**
     * groups and children must line up by index: child list i belongs to group name i, and
     * getChildrenCount throws for a group index that has no child list.
     */
    public ShipinExpandableAdapter(Context context, List<String> groups, List<List<RoadDataBean>> children) {
        this.context = context;
        this.childDevices = children;
        this.groupNames = groups;
        // Both inflaters come from the same system service; one is used for group rows and one for
        // child rows.
        childInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initAnimations();
    }


    private Context context = null;
    private LayoutInflater childInflater = null;
    private LayoutInflater groupInflater = null;
    private CheckChangeListener checkListener;

    /**
     * Read at tap time, so the listener can be set after the list is shown.
     */
    public void setCheckListener(CheckChangeListener listener) {
        this.checkListener = listener;
    }

    public interface CheckChangeListener {
        public void onItemChecked(int groupPosition, int childPosition, CheckBox checkBox);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childDevices.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids equal the group position, so all children of one group share an id;
        // hasStableIds reports false accordingly.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childDevices.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 群元素
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;


        //优化ListView每次都要去不断地inflate()导致布局卡顿
        if (convertView == null) {
            convertView = this.groupInflater.inflate(R.layout.shipin_item, null);
            holder = new GroupViewHolder();
            //一级列表名称
            holder.title = (TextView) convertView.findViewById(R.id.qu_shipin);
            //一级列表箭头
            holder.arrow = (ImageView) convertView.findViewById(R.id.shipinxl);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }


        // The arrow image follows isExpanded on every bind rather than being animated, so recycled
        // group rows match their current state.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.arrow_up);
        } else {
            holder.arrow.setImageResource(R.drawable.arrow_down);
        }

        final String name = groupNames.get(groupPosition);
        holder.title.setText(name);
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder = null;
        if (convertView == null) {//优化ListView每次都要去不断地inflate()导致布局卡顿
            convertView = childInflater.inflate(R.layout.shipin_quitem_no_map, null);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.jutishipin);
            holder.collectBox = (CheckBox) convertView.findViewById(R.id.shoucang);
            holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.didian);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The device is captured as final so the location handler uses this row's coordinates and
        // name.
        final RoadDataBean device = childDevices.get(groupPosition).get(childPosition);
        holder.nameView.setText(device.deviceName);
        // CompoundButton flips its checked state before calling onClick, so the listener receives
        // the box already showing its new state.
        holder.collectBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    CheckBox box = (CheckBox) v;
                    checkListener.onItemChecked(groupPosition, childPosition, box);
                }
            }
        });

        //是否隐藏定位图标
        if (hideLocation) {
            // INVISIBLE keeps the area's space in the row, unlike GONE. The flag is read on each
            // bind, so a change appears as rows are rebound.
            holder.locationLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
        }

        holder.locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map screen receives an empty playPath, flag 1, and the device's
                // devDimension, devLongitude and deviceName.
                Intent intent = new Intent(ShipinExpandableAdapter.this.context, BaiduMapActivity.class);
                intent.putExtra("playPath", "");
                intent.putExtra("dev_dimension", device.devDimension);
                intent.putExtra("dev_longitude", device.devLongitude);
                intent.putExtra("device_name", device.deviceName);
                intent.putExtra("flag", 1);
                ShipinExpandableAdapter.this.context.startActivity(intent);

            }
        });

        // contains is true when isCollect is "0" (or another substring of "0"). That case shows
        // shipin_bg with the box checked; every other value shows shipin_cancel_bg unchecked.
        // isCollect must be non-null.
        if ("0".contains(device.isCollect)) {
            Drawable cancelStarIcon = context.getResources().getDrawable(R.drawable.shipin_bg);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have empty bounds.
            cancelStarIcon.setBounds(0, 0, cancelStarIcon.getMinimumWidth(), cancelStarIcon.getMinimumHeight());
            holder.collectBox.setCompoundDrawables(cancelStarIcon, null, null, null);
            holder.collectBox.setChecked(true);
        } else {
            Drawable collectStarIcon = context.getResources().getDrawable(R.drawable.shipin_cancel_bg);
            collectStarIcon.setBounds(0, 0, collectStarIcon.getMinimumWidth(), collectStarIcon.getMinimumHeight());
            holder.collectBox.setCompoundDrawables(collectStarIcon, null, null, null);
            holder.collectBox.setChecked(false);
        }

        return convertView;
    }


    /**
     * 定义初始化箭头动画
     */
    public void initAnimations() {

        //进入动画，显示-90度的箭头
        expandAnimation = new RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(200);//动画的时间
        expandAnimation.setFillAfter(true);//动画结束后保持状态


        //退出动画,显示水平箭头
        collapseAnimation = new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The collapse rotation runs the expand path backwards, from -90 to 0 degrees, about the
        // same centre point at half the view's width and height.
        collapseAnimation.setDuration(200);
        collapseAnimation.setFillAfter(true);
    }

    /**
     * 一级列表
     *
     * */
    class GroupViewHolder {
        /**
         * Caches a group row's title and arrow views, found once when the row is inflated.
         */
        public TextView title = null;
        public ImageView arrow = null;
        public LinearLayout layout = null;
    }


    /**
     * 二级列表
     */
    class ChildViewHolder {
        /**
         * Caches a child row's name, checkbox and location views so getChildView looks them up
         * only when a row is inflated.
         */
        public TextView nameView = null;
        public CheckBox collectBox = null;
        public RelativeLayout locationLayout = null;
    }
}
