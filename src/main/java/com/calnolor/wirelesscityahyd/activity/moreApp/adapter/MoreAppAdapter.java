/*
 * Backs the list of apps in MoreAppActivity that can be added. Each cell shows a bean's name,
 * corner badge and Glide-loaded icon, falling back to the sybtmr image. In edit mode every cell
 * shows an add button whose image depends on the bean's contStatus. updateContStatus changes that
 * status on the first bean whose getChName matches.
 */
package com.calnolor.wirelesscityahyd.activity.moreApp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.moreApp.MoreAppActivity;
import com.calnolor.wirelesscityahyd.bean.MoreAppBean;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter {

    public List<MoreAppBean> items;
    private TextView titleView;
    private MoreAppActivity activity;
    /**
     * Set through setAddButtonVisible; while false, getView draws the last cell as an empty slot.
     */
    boolean addButtonVisible = true;
    private ImageView iconView;
    public MoreAppAdapter(MoreAppActivity activity, List<MoreAppBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return getBean(position);
    }
    public MoreAppBean getBean(int index){
       // Returns null for a null or empty list; otherwise an out-of-range index throws from
       // List.get.
       return (items == null || items.size() == 0) ? null : items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, so each visibility set below starts from the
        // layout defaults rather than from a recycled cell.
        convertView = LayoutInflater.from(activity).inflate(R.layout.more_app_item, null);
        titleView = (TextView)convertView.findViewById(R.id.text_item);
        iconView = (ImageView)convertView.findViewById(R.id.icon_iamge);
        MoreAppBean item = getBean(position);
        titleView.setText(item.getChName());
        //左上角标题
        TextView activeTitle =(TextView) convertView.findViewById(R.id.active_title);
        //背景
        ImageView activeBg = (ImageView) convertView.findViewById(R.id.active_bg);
        ImageView addButton = (ImageView)convertView.findViewById(R.id.add_button);
        LinearLayout bacLayout = (LinearLayout)convertView.findViewById(R.id.bac_guanli);

        //角标
        if(item.getappCorner().length()>0){
            activeTitle.setText(item.getappCorner());
            activeTitle.setVisibility(View.VISIBLE);
            activeBg.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(item.getImageUrl())){
            Glide.with(activity)
                    .load(item.getImageUrl())
                    .error(R.drawable.sybtmr)
                    .into(iconView);

        }else {
            iconView.setImageResource(R.drawable.sybtmr);
        }


        // Both edit-mode branches hide the corner badge and differ only in image: contStatus "1"
        // gives home_entry_more_icon_selected; any other value, including null, gives zengjiatb.
        if(activity.isEditMode()){
           if("1".equals(item.getContStatus())){
               addButton.setImageResource(R.drawable.home_entry_more_icon_selected);
               addButton.setVisibility(View.VISIBLE);
               activeTitle.setVisibility(View.GONE);
               activeBg.setVisibility(View.GONE);
           }else{
                addButton.setImageResource(R.drawable.zengjiatb);
               addButton.setVisibility(View.VISIBLE);
               activeTitle.setVisibility(View.GONE);
               activeBg.setVisibility(View.GONE);
           }

        }else{
            addButton.setVisibility(View.GONE);

        }

        if(!addButtonVisible && position==items.size()-1){
            // last item,set text invisible and set background transport
            titleView.setText("");
            iconView.setImageResource(R.drawable.transport);
            activeTitle.setVisibility(View.GONE);
            activeBg.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Matches on getChName and stops at the first hit, so with duplicate names only the earliest
     * changes. It does not call notifyDataSetChanged, so the new image appears only after the
     * caller refreshes the adapter. A null list or null name throws inside the try and is only
     * printed.
     */
    public void updateContStatus(MoreAppBean moreAppBean,String status){
        try {
            int itemCount = items.size();
            String chName = moreAppBean.getChName();
            for (int i = 0; i < itemCount; i++) {
                if (chName.equals(items.get(i).getChName())) {
                    items.get(i).setContStatus(status);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setAddButtonVisible(boolean value){
        addButtonVisible = value;
    }
}
