/*
 * Renders shop coupons as list rows showing a price, merchant name, validity period, a type icon
 * and a status badge, reusing row views through a holder stored as the tag. Prices are stored in
 * hundredths and divided by 100 for display, and start and end times are cut at the "T" of a
 * date-time string. Type and status codes are compared as strings, and codes without a match fall
 * back to default images.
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
import com.calnolor.wirelesscityahyd.bean.BusinessYHQRightInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商城优惠券页面左边ListVIew的适配器
 */

public class BusinessYhqAdapter extends BaseAdapter {

  private final Context context;
  private final ArrayList<BusinessYHQRightInfo> list;

  public BusinessYhqAdapter(Context context, ArrayList<BusinessYHQRightInfo> list){
    this.context=context;
    this.list=list;
  }
  @Override
  public int getCount() {
    // A null list is treated as empty, so no rows are shown.
    return list==null? 0: list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    YhqItemHolder holder;
    if(convertView==null){
      holder = new YhqItemHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_yhq_left_item,null);
      holder.iconView = (ImageView) convertView.findViewById(R.id.yhq_left_item_icon);
      holder.stateView = (ImageView) convertView.findViewById(R.id.yhq_left_item_state);
      holder.nameView = (TextView) convertView.findViewById(R.id.yhq_left_item_name);
      holder.discountView = (TextView) convertView.findViewById(R.id.yhq_left_item_discount);
      holder.timeView = (TextView) convertView.findViewById(R.id.yhq_left_item_time);

      convertView.setTag(holder);
    }else{
      holder=(YhqItemHolder)convertView.getTag();
    }

    holder.discountView.setText(list.get(position).getMerName());
    strToD3Str(holder, position);
    // Keeps only the part before "T" and turns dashes into dots, so a value shaped
    // "YYYY-MM-DDThh:mm:ss" becomes "YYYY.MM.DD".
    String s=list.get(position).getStartTime().split("T")[0].replaceAll("-", ".");
    String e=list.get(position).getEndTime().split("T")[0].replaceAll("-", ".");
    holder.timeView.setText("有效期："+s+" - "+e);
    // Types "1" and "2" have their own icons; any other type uses the default coupon image.
    if(list.get(position).getType().equals("1")){
      holder.iconView.setBackgroundResource(R.drawable.ewmtytb);
    }else if(list.get(position).getType().equals("2")){
      holder.iconView.setBackgroundResource(R.drawable.dxtytb);
    }else {
      holder.iconView.setBackgroundResource(R.drawable.sjyhqmrt);
    }
    // Statuses "3" and "4" get their own badges, while "1" and every other status share one badge.
    if(list.get(position).getStatus().equals("1")){
      holder.stateView.setImageResource(R.drawable.transport);
    }else if(list.get(position).getStatus().equals("3")){
      holder.stateView.setImageResource(R.drawable.ysyxtb);
    }else if(list.get(position).getStatus().equals("4")){
      holder.stateView.setImageResource(R.drawable.ysxxtb);
    }
    else{
      holder.stateView.setImageResource(R.drawable.transport);
    }
    return convertView;
  }

  /**
   * Divides the stored price by 100 and prints it with one decimal, e.g. "1250" becomes "￥12.5"
   * and "999" rounds to "￥10.0"; an empty price shows "￥0".
   */
  private void strToD3Str(YhqItemHolder holder, int position) {
    DecimalFormat decimalFormat=new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
    if(!TextUtils.isEmpty(list.get(position).getPrice())){
      Double price=Double.valueOf(list.get(position).getPrice());
      Double prices=price/100;
      String p = decimalFormat.format(prices);//format 返回的是字符串
      holder.nameView.setText("￥"+p);
    }else{
      holder.nameView.setText("￥"+0);
    }

  }

  public class YhqItemHolder{
    public TextView nameView;
    public ImageView stateView;
    public ImageView iconView;
    public TextView timeView;
    public TextView discountView;
  }

}
