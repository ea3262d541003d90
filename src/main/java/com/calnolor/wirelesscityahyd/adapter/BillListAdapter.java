/*
 * Renders a list of BillInfo records as bill rows for a BaseRecyclerAdapter-based list. The
 * library's create and bind callbacks forward to inflateViewHolder and bindItem, which fill each
 * row with a month heading, weekday, short date, description, reference number, signed amount and
 * type icon. The constructor fills the icon lookup table and records the current month once, so
 * every later bind compares rows against the month at construction time. Dates come from the
 * record's create_time string and are cut apart by splitting on spaces and dashes rather than by
 * one parser. Row taps are reported through an OnSelectListener set with setOnItemClickListener.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.BillInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillListAdapter extends BaseRecyclerAdapter{
    private final String logTag = "BillListAdapter";
    /**
     * Held by reference, not copied, so changes to the caller's list show up on the next count or
     * bind.
     */
    private final List<BillInfo> billList;
    private final Context context;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnSelectListener itemClickListener;
    /**
     * Maps a bill type text to its drawable; bindItem falls back to a default icon for types
     * without an entry.
     */
    private Map<String, Integer> iconMap;
    private Map<String, String> statusMap;
    /**
     * One-based current month, captured once in initData and not refreshed while the adapter
     * lives.
     */
    private int localMonth;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here pass isItem false, so their view fields are never looked up and stay
        // null.
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isStaggeredGridLayout) {
        bindItem((BillViewHolder) holder, position, isStaggeredGridLayout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isStaggeredGridLayout) {
        return inflateViewHolder(parent, viewType, isStaggeredGridLayout);
    }

    public BillListAdapter(final Context context, List<BillInfo> billList) {
        this.context = context;
        this.billList = billList;
        initData();
    }

    private void initData() {
        iconMap = new HashMap<>();
        iconMap.put("话费充值", R.drawable.ic_telephone_charge);
        iconMap.put("水费", R.drawable.ic_water);
        iconMap.put("电费",R.drawable.ic_electric);
        iconMap.put("燃气费",R.drawable.rqfcz);
        iconMap.put("免费流量开通",R.drawable.ic_liuliang);
        iconMap.put("合肥通",R.drawable.ic_gongjiao);
        iconMap.put("游戏充值",R.drawable.ic_youxi);
        iconMap.put("校园一卡通",R.drawable.ic_yikatong);
        iconMap.put("有线电视费",R.drawable.ic_yxds);
        iconMap.put("饭卡充值",R.drawable.ic_gongka);
        iconMap.put("预约挂号增值产品",R.drawable.ic_yygh);
        iconMap.put("加油卡充值",R.drawable.jykzd);
        iconMap.put("商圈消费",R.drawable.ddjpqtb);
        iconMap.put("中考查询",R.drawable.zdzkcf);
        iconMap.put("扫码付",R.drawable.smzftb);
        iconMap.put("地铁快捷通",R.drawable.dtkjt);

        statusMap = new HashMap<>();
        statusMap.put("1","支付成功");
        statusMap.put("2","提交失败");
        statusMap.put("3","订单取消");
        statusMap.put("4","提交成功");
        statusMap.put("5","支付失败");
        statusMap.put("6","支付成功");
        statusMap.put("7","出票失败");
        statusMap.put("8","已退款");
        statusMap.put("12","异常订单");
        statusMap.put("20","出票中");
        statusMap.put("21","退款中");
        statusMap.put("22","退款失败");
        statusMap.put("100","限号");

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based, so adding one gives the calendar month; e.g. a MONTH of 2
        // becomes 3, which matches the two-digit "03" from create_time once its leading zero is
        // dropped.
        localMonth = c.get(Calendar.MONTH)+1;
        Log.i(logTag,"localMonth:"+localMonth);
    }

    public BillViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isStaggeredGridLayout) {
        // 这里应该返回自定义viewHolder的实例对象
        View view = LayoutInflater.from(context).inflate(R.layout.item_bill_layout, null);
        // isItem true makes the holder look up all its child views in the inflated row.
        return new BillViewHolder(view, true);
    }
    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return billList == null ? 0 : billList.size();
    }

    /**
     * Assumes position is within billList; a null entry at that position leaves the recycled row
     * as it was.
     */
    public void bindItem(BillViewHolder holder, final int position, boolean isStaggeredGridLayout) {
        // 这里进行adapter的viewHolder的相关数据绑定
        if(billList != null && billList.get(position) !=null) {
            final BillInfo billInfo = billList.get(position);
            String date = billInfo.getCreate_time();
            double money = billInfo.getMoney();
            String describe = billInfo.getType();
            String status = billInfo.getState();
            String dateStr = formatDate(date);
            String month = getMonth(date);
            // Strips one leading zero so "03" compares equal to a localMonth of 3 and shows the
            // this-month label; "11" or "12" compare as written, and any other month shows its
            // number followed by the month character.
            if(month.replaceFirst("^0", "").equals(""+localMonth)) {
                holder.monthText.setText("本月");
            }else {
                holder.monthText.setText(month + "月");
            }
            String week = getWeekName(date);
            holder.weekText.setText(week);
            holder.describeText.setText(describe);
            holder.dateText.setText(dateStr);

            // The business number wins over the order id; if both are empty neither is written, so
            // the view keeps whatever text it already had.
            if(!TextUtils.isEmpty(billInfo.getBusinessnum())){
                holder.dataText.setText(billInfo.getBusinessnum());
            }else if(!TextUtils.isEmpty(billInfo.getOrder_id())){
                holder.dataText.setText(billInfo.getOrder_id());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // Only state "8" gets a plus sign; every other state, including null, gets a minus,
            // with two decimals, e.g. money 5 becomes -5.00.
            if("8".equals(status)){//已退款
                holder.statusText.setText("+"+df.format(money));
            }else {
                holder.statusText.setText("-"+df.format(money));
            }
            // A missing key, including a null type, yields null and picks the default drawable.
            if(iconMap.get(describe) != null){
                holder.typeIcon.setImageResource(iconMap.get(describe));
            }else{
                holder.typeIcon.setImageResource(R.drawable.zdmrt);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        // Reports the position captured when this row was bound, not a freshly
                        // looked-up one.
                        itemClickListener.onChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Parses only the part before the first space as yyyy-MM-dd and maps Calendar's 1-7 day of
     * week to index 0-6 in weekDays, Sunday first; if parsing fails, w stays 0 and the first name
     * is returned.
     */
    private String getWeekName(String date){
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String[] s = date.split(" ");
        Calendar calendar = Calendar.getInstance();
        int w = 0;
        try {
            calendar.setTime(dateFormat.parse(s[0]));
            w = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 减一是因为Calendar(日历)类中返回的星期(day_of_week)是从1开始的。
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String datetime = "";

        if(w<7){//0-6
            datetime = weekDays[w];
        }

        return datetime;
    }

    /**
     * Returns the text between the first and second dash, still zero-padded; the date must contain
     * at least one dash or indexing s[1] throws.
     */
    private String getMonth(String date){
        String[] s = date.split("-");
        return s[1];

    }

    /**
     * Turns the date part of create_time into MM.dd, e.g. month 03 and day 05 give 03.05; with
     * fewer than three dash-separated parts it returns 01.01.
     */
    private String formatDate(String date){
        String newString ;
        String[] s = date.split(" ");
        String[] split = s[0].split("-");
        if(split.length >= 3){
            newString = split[1]+"."+split[2];
        }else {
            newString = "01.01";
        }
        return newString;
    }

    public void setOnItemClickListener(OnSelectListener listener) {
        itemClickListener = listener;
    }

    public BillViewHolder createViewHolder(View view) {
        return new BillViewHolder(view,false);
    }

    public class BillViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleLayout;
        TextView weekText;
        TextView monthText;
        TextView dateText;
        TextView statusText;
        TextView describeText;
        ImageView typeIcon;
        TextView dataText;

        /**
         * Child views are looked up only when isItem is true; otherwise every field stays null.
         */
        public BillViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if(isItem){
                titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
                weekText = (TextView) itemView.findViewById(R.id.tv_week);
                monthText = (TextView) itemView.findViewById(R.id.tv_month);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                statusText = (TextView) itemView.findViewById(R.id.tv_status);
                describeText = (TextView) itemView.findViewById(R.id.tv_describe);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
                dataText = (TextView) itemView.findViewById(R.id.tv_data);
            }

        }
    }
}
