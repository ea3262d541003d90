/*
 * Backs a two-level list in which each group is a packet bean from hongbaoList and its children
 * are the YiqiangBean entries at the same index of childList. Group rows show name, expiry, a
 * claimed/total count and an image chosen by flag and sstype; tapping the image of a flag "0"
 * group opens FabuHongbaoActivity with that bean's fields. Child rows show each claim's time,
 * award name and mobile with a shortened nickname, and their backgrounds join one group's rows
 * into a single card. Both row kinds share ViewHolder, which is cached in the row's tag.
 */
package com.calnolor.wirelesscityahyd.activity.liulianghongbao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.HongbaoLiuliangBean;
import com.calnolor.wirelesscityahyd.bean.YiqiangBean;

import java.util.List;

public class LiuliangHongbaoAdapter extends BaseExpandableListAdapter{

	private Context context;
	private List<HongbaoLiuliangBean> hongbaoList;
	/**
	 * Parallel to hongbaoList: childList.get(i) holds the children of group i, so it needs an
	 * entry for every group index.
	 */
	private List<List<YiqiangBean>> childList;
	
	public LiuliangHongbaoAdapter(Context context,List<HongbaoLiuliangBean> hongbaoList,
			List<List<YiqiangBean>> childList) {
		this.context=context;
		this.hongbaoList=hongbaoList;
		this.childList=childList;
	}
	
	@Override
	public int getGroupCount() {
		return hongbaoList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if childList has fewer entries than hongbaoList.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hongbaoList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds returns false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder=null;
		// A layout is inflated only when there is no recycled view; otherwise the cached holder is
		// reused.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.expandable_fa_item, null);
			holder=new ViewHolder();
			holder.checkedImage=(ImageView) convertView.findViewById(R.id.image_checked_id);
			holder.hongbaoImage = (ImageView) convertView.findViewById(R.id.fa_hongbao_img);
			holder.snagText = (TextView) convertView.findViewById(R.id.qiangnum_id);
			holder.createTimeText = (TextView) convertView.findViewById(R.id.createtime_id);
			holder.nameText = (TextView) convertView.findViewById(R.id.textname_id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		HongbaoLiuliangBean ex=hongbaoList.get(groupPosition);
		holder.nameText.setText(ex.getAwardName());
		// The "T" separator in the expiry timestamp is replaced with a space for display.
		holder.createTimeText.setText("于"+ex.getAbateTime().replace("T", " ")+"失效");
		holder.snagText.setText("已领取"+ex.getSnagNum()+"/"+ex.getFlowNum());
		
		// Flag "0" gets the active images and a yellow count, while "1" and "2" get their own
		// images and a grey count; within each flag, sstype "f" picks the alternate image.
		if(ex.getFlag().equals("0")){
			if("f".equals(ex.getSstype())) {
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fhbanhb));
			}else{
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fhbanll));

			}
			holder.snagText.setTextColor(Color.parseColor("#ffeb45"));
			
		}else if(ex.getFlag().equals("1")){
			if("f".equals(ex.getSstype())) {
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ygqanhui));
			}else{
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ygqanh));
			}
			holder.snagText.setTextColor(Color.parseColor("#cbcbcb"));
		}else if(ex.getFlag().equals("2")){
			if("f".equals(ex.getSstype())) {
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yqwanhui));
			}else{
				holder.hongbaoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yqwanh));

			}
			holder.snagText.setTextColor(Color.parseColor("#cbcbcb"));
		}
		
		holder.hongbaoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is checked again at click time, so only a group currently flagged "0"
				// opens the share screen. The extra keys match those read in
				// FabuHongbaoActivity.initData, and drawId is sent as shareId.
				if(hongbaoList.get(groupPosition).getFlag().equals("0")){
					Intent intent=new Intent(context,FabuHongbaoActivity.class);
					intent.putExtra("flowNum", hongbaoList.get(groupPosition).getFlowNum());
					intent.putExtra("snagNum", hongbaoList.get(groupPosition).getSnagNum());
					intent.putExtra("flowAmt", hongbaoList.get(groupPosition).getFlowAmt());
					intent.putExtra("shareId", hongbaoList.get(groupPosition).getDrawId());
					intent.putExtra("abateDate", hongbaoList.get(groupPosition).getAbateTime());
					intent.putExtra("moblie",hongbaoList.get(groupPosition).getMoblie());
					intent.putExtra("nikeName",hongbaoList.get(groupPosition).getNikeName());

					intent.putExtra("awardName",hongbaoList.get(groupPosition).getAwardName());
					intent.putExtra("sstype",hongbaoList.get(groupPosition).getSstype());
					context.startActivity(intent);
				}
			}
		});
		// ischecked picks which of the two indicator icons the group row shows.
		if(hongbaoList.get(groupPosition).ischecked()){
			holder.checkedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lqqksqtb));
		}else{
			holder.checkedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lqqkxltb));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.expandable_ch_item, null);
			holder=new ViewHolder();
			holder.divider =convertView.findViewById(R.id.line_id);
			holder.container=(RelativeLayout) convertView.findViewById(R.id.rela_id);
			holder.timeText=(TextView) convertView.findViewById(R.id.text_id2);
			holder.numText=(TextView) convertView.findViewById(R.id.ch_num_id);
			holder.childNameText=(TextView) convertView.findViewById(R.id.ch_name_id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.timeText.setText(childList.get(groupPosition).get(childPosition).getAwardTime().replace("T", " "));
		holder.numText.setText(childList.get(groupPosition).get(childPosition).getAwardName());
		// A null or empty nickname shows only the mobile. Nicknames longer than three characters
		// are cut, so "abcdef" shows as mobile + "(abc..)", while shorter ones appear whole in
		// brackets.
		if(childList.get(groupPosition).get(childPosition).getNikeName()==null || childList.get(groupPosition).get(childPosition).getNikeName().length() ==0){
			holder.childNameText.setText(childList.get(groupPosition).get(childPosition).getMoblie());
		}else if(childList.get(groupPosition).get(childPosition).getNikeName().length()>3){
			holder.childNameText.setText(childList.get(groupPosition).get(childPosition).getMoblie()
					+"("+childList.get(groupPosition).get(childPosition).getNikeName().substring(0, 3)+"..)");
		}else{
			holder.childNameText.setText(childList.get(groupPosition).get(childPosition).getMoblie()
					+"("+childList.get(groupPosition).get(childPosition).getNikeName()+")");
		}
		// A lone child gets a fully rounded background and no divider. In longer groups the first
		// row gets the top shape with a divider, the last the bottom shape without one, and middle
		// rows the middle shape with a divider.
		if(childList.get(groupPosition).size()==1){
			holder.container.setBackground(context.getResources().getDrawable(R.drawable.share_bg_cicle_white));
			holder.divider.setVisibility(View.GONE);
		}else if(childPosition == 0){
			holder.container.setBackground(context.getResources().getDrawable(R.drawable.shape_liuliang_bg_up));
			holder.divider.setVisibility(View.VISIBLE);
		}else if(childPosition == childList.get(groupPosition).size()-1){
			holder.container.setBackground(context.getResources().getDrawable(R.drawable.shape_liuliang_bg_bottom));
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.container.setBackground(context.getResources().getDrawable(R.drawable.shape_liuliang_bg_mid));
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so only the group image listener reacts to taps.
		return false;
	}

	/**
	 * Group rows fill checkedImage, hongbaoImage, nameText, createTimeText and snagText; child
	 * rows fill divider, container, timeText, numText and childNameText.
	 */
	class ViewHolder{
		View divider;
		ImageView checkedImage;
		ImageView hongbaoImage;
		TextView nameText;
		TextView createTimeText;
		TextView snagText;
		RelativeLayout container;
		TextView timeText;
		TextView numText;
		TextView childNameText;
	}
}
