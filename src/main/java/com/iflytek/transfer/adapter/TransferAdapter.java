/*
 * Supplies a list view with one white card per TransferBean, showing a gray time line above a
 * single line of black text that ends in an ellipsis when too long. setData keeps the caller's
 * list, sorts it in place newest first by turning each bean's time into a stamp through
 * DateUtils.dateToStamp, and then tells the view to redraw. getCount treats a list that has not
 * been set yet as empty. Each row is built anew on every getView call, and every item id is 0.
 */
package com.iflytek.transfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.transfer.bean.TransferBean;
import com.iflytek.viafly.util.date.DateUtils;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 速记界面的adapter
 */
public class TransferAdapter extends BaseAdapter
{

    /**
     * Holds the very list given to setData, so the sort reorders the caller's list as well; it
     * stays null until setData runs.
     */
    private List<TransferBean> beans;
    private Context mContext;
    public TransferAdapter(Context mContext)
    {
        super();
        this.mContext=mContext;
    }
    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so the adapter can be attached to the list before any
        // data arrives.
        return beans==null?0:beans.size();
    }

    @Override
    public Object getItem( int position )
    {
        // Precondition: setData has run, since beans is read here with no null check.
        return beans.get(position);
    }

    @Override
    public long getItemId( int position )
    {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // A fresh row is built on every call and convertView is ignored, so nothing from an
        // earlier row carries over.
        TransferBean transferBean=beans.get(position);
        LinearLayout mainLayout=new LinearLayout(mContext);
        mainLayout.setPadding(10, 10, 10, 10);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView time=new TextView(mContext);
        time.setTextSize(14.0f);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=10;
        time.setText(transferBean.getTime());
        time.setTextColor(Color.GRAY);
        mainLayout.addView(time,layoutParams);
        
        TextView context=new TextView(mContext);
        context.setSingleLine(true);
        context.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 30 px top margin spaces the content line away from the time line above it.
        layoutParams.topMargin=30;
        layoutParams.leftMargin=10;
        context.setText(transferBean.getContext());
        context.setTextColor(Color.BLACK);
        context.setTextSize(18.0f);
        mainLayout.addView(context,layoutParams);
        return mainLayout;
    }
    public void setData( List<TransferBean> beans)
    {
    	this.beans=beans;
        // 按时间倒序排列，最新的在前
        Comparator<TransferBean> comp = new Comparator<TransferBean>() { 
        	private Long time;
        	private Long time1;
            // Sorts newest first by comparing tb1 to tb; a time that fails to parse is treated as
            // the oldest possible value.
            public int compare(TransferBean tb, TransferBean tb1) { 
            	time = stampOf(tb);
            	time1 = stampOf(tb1);
                // With stamps 1000 for tb and 2000 for tb1, Long.compare(2000, 1000) returns 1, so
                // tb sorts after tb1 and the later entry comes first; two unparseable times
                // compare as equal.
                return Long.compare(time1, time); 
            } 

            private long stampOf(TransferBean bean) {
            	try {
					// dateToStamp gives the stamp back as a string, which is parsed into a long so
					// it can be compared.
					return Long.parseLong(DateUtils.dateToStamp(bean.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
					return Long.MIN_VALUE;
				}
            } 
        }; 
        
        // beans and the caller's list both end up in the new order; notifyDataSetChanged then
        // makes the list redraw in that order.
        Collections.sort(this.beans, comp); 
        notifyDataSetChanged();
    }
}
