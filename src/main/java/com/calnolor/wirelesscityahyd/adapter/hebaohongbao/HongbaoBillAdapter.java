/*
 * Binds a list of bill records into a RecyclerView through the BaseRecyclerAdapter hooks of the
 * refresh-view library. Each row shows a month label, the operation time and the amount. The
 * library's create, bind and wrap callbacks hand off to inflateHolder, bindHolder and
 * holderForView. The current year and month are captured once in the constructor, and bindHolder
 * compares each record's time string against them so that bills from this month get a special
 * label.
 */
package com.calnolor.wirelesscityahyd.adapter.hebaohongbao;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.hebaoHongbao.HeBaoHongbaoInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HongbaoBillAdapter extends BaseRecyclerAdapter{
    private final Context context;
    private final List<HeBaoHongbaoInfo> bills;
    private final String logTag="HebaoHongbaoAdapter";

    private int currentMonth;
    private int currentYear;

    public HongbaoBillAdapter(Context context, List<HeBaoHongbaoInfo> bills){
        this.context = context;
        this.bills = bills;

        //getting current month
        Date date = new Date();
        Calendar calendar =Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months count from zero, so one is added to get the 1 to 12 form used in the
        // time strings; in March, MONTH is 2 and currentMonth becomes 3.
        currentMonth =calendar.get(Calendar.MONTH) + 1;
        currentYear =calendar.get(Calendar.YEAR);
        Log.i(logTag,"localMonth:"+currentMonth);
    }

    @Override
    public int getAdapterItemCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public BillViewHolder getViewHolder(View view) {
        // Wraps a view supplied by the library without looking up its child views, so this
        // holder's text views stay null.
        return holderForView(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindHolder((BillViewHolder) holder,position,isItem);

    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }
    /**
     * The child views are looked up only when isInflate is true; holders built by holderForView
     * have none.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        TextView timeView,monthView,amountView;
        public BillViewHolder(View itemView,boolean isInflate) {
            super(itemView);
            if(isInflate){
                monthView = (TextView) itemView.findViewById(R.id.tv_month);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                amountView = (TextView) itemView.findViewById(R.id.tv_hongbaoamount);
            }
        }
    }

    public BillViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem ) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hongbaobill_layout,null);
        return new BillViewHolder(view,true);
    }

    public void bindHolder(BillViewHolder holder,int position, boolean isItem) {
        // Null entries are left unbound.
        if(bills != null && bills.get(position)!=null) {
            HeBaoHongbaoInfo bill = bills.get(position);
            String time = bill.getOpTime();
            Log.i(logTag,time);
            // The second dash-separated field of the time is taken as the month, so a time whose
            // middle field is "03" yields "03".
            String month=extractMonth(time);
            // Compares the year prefix and the month with leading zeros dropped, so "03" matches 3;
            // the current month and year are fixed when the adapter is built.
            if(time.startsWith(currentYear+"-") && month.replaceFirst("^0+","").equals(currentMonth+"")){
                holder.monthView.setText("当月");
            }else{holder.monthView.setText(month + "月");}

            time = bill.getOpTime();
            if(!TextUtils.isEmpty(time))
                holder.timeView.setText(time);

            String amount = bill.getAmount();
            if (!TextUtils.isEmpty(amount))
                holder.amountView.setText(amount);
        }

    }
    /**
     * Splits on "-" and returns the second piece; a string with no dash has no second piece, and
     * indexing it throws.
     */
    private String extractMonth(String date){
        String times[] = date.split("-");
        return times[1];
    }

    public BillViewHolder holderForView(View view){
        return new BillViewHolder(view,false);
    }

}
