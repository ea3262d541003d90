/*
 * Lists one month's gained rewards as rows with an icon, a description and an amount, reusing row
 * views through a holder stored as the view's tag. The sstype code picks both the icon and the
 * unit: a code found in iconMap gets its mapped icon, with "M" appended for type "2" and "元" for
 * the others, while any other or empty code gets a default icon and the raw count.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.MonthGottorInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月账单之账单获得
 */

public class BillGetterAdapter extends BaseAdapter {

    private Context context;
    private final List<MonthGottorInfo> bills;
    /**
     * Maps the sstype codes "1", "2" and "3" to their icons; a code absent from this map falls
     * through to the default icon in getView.
     */
    private Map<String,Integer> iconMap;
    public BillGetterAdapter(Context context,List<MonthGottorInfo> list){
        this.context=context;
        this.bills = list;

        initIconMap();
    }

    private void initIconMap() {
        iconMap= new HashMap<>();
        iconMap.put("1",R.drawable.dhddzq);
        iconMap.put("2",R.drawable.yddll);
        iconMap.put("3",R.drawable.djqh);
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillItemHolder holder;
        if(convertView==null){
            holder = new BillItemHolder();
            // Inflated without a parent, so the root layout parameters from the row XML are not
            // applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bill_getter,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_get_icon);
            holder.describe= (TextView) convertView.findViewById(R.id.tv_get_describe);
            holder.data = (TextView) convertView.findViewById(R.id.tv_get_data);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder= (BillItemHolder) convertView.getTag();
        }

       // A null entry leaves a recycled row showing whatever it displayed before.
       if(bills.get(position)!=null){
           MonthGottorInfo info=bills.get(position);
           if(!TextUtils.isEmpty(info.getSstype())&&iconMap.get(info.getSstype())!=null){
               holder.icon.setImageResource(iconMap.get(info.getSstype()));
               if(info.getSstype().equals("2")){
                   // For example, sscount "500" with type "2" shows "500M", and with type "1" or
                   // "3" shows "500元".
                   holder.data.setText(info.getSscount()+"M");
               }else{
                   holder.data.setText(info.getSscount()+"元");
               }
           }else{
               holder.icon.setImageResource(R.drawable.symrxt);
               if(info.getSscount()!=null&&!TextUtils.isEmpty(info.getSscount())){
                   holder.data.setText(info.getSscount());
               }else{
                   holder.data.setText("");
               }
           }
           // A null or empty product name clears the label so a reused row does not keep the
           // previous row's text.
           if(info.getProname()!=null&&!TextUtils.isEmpty(info.getProname())){
               holder.describe.setText(info.getProname());
           }else{
               holder.describe.setText("");
           }
       }
        return convertView;
    }

    class BillItemHolder{
        public ImageView icon;
        public TextView  describe;
        public TextView  data;
    }
}
