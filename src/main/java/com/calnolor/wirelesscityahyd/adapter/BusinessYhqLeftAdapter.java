/*
 * Binds a list of shop coupons to RecyclerView rows for the andview BaseRecyclerAdapter. Each row
 * shows the price (stored in hundredths and shown with one decimal place), the shop name, a
 * validity range cut from two timestamps, and an icon chosen by the coupon's TYPE. Rows created
 * through onCreateViewHolder look up their child views. Rows created through getViewHolder skip
 * that lookup, so their view fields stay null. A tap on a row passes the row's position to the
 * OnSelectListener, if one is set.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQLeftInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商家优惠券左侧界面适配器
 */
public class BusinessYhqLeftAdapter extends BaseRecyclerAdapter {

    /**
     * Stays null until setItemClickListener is called; while it is null, row taps do nothing.
     */
    private OnSelectListener itemClickListener;

    private final Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes to that list appear here
     * after the view is refreshed; a null list counts as zero items.
     */
    private final ArrayList<BusinessYHQLeftInfo> yhqList;

    public BusinessYhqLeftAdapter(Context context, ArrayList<BusinessYHQLeftInfo> productArray) {

        this.context = context;
        this.yhqList = productArray;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i, boolean ifPopulated) {
        return inflateViewHolder(viewgroup, i, ifPopulated);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i, boolean ifPopulated) {
        bindItem((BusinessYhqLeftViewHolder) viewholder, i, ifPopulated);
    }

    @Override
    public int getAdapterItemCount() {
        return yhqList == null ? 0 : yhqList.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    /**
     * Inflates with a null parent, so any layout_* attributes on the item's root view are not
     * applied; init=true makes the holder look up all six child views.
     */
    public BusinessYhqLeftViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean ifPopulated) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_business_yhq_left_item, null);
        return new BusinessYhqLeftViewHolder(view, true);
    }


    /**
     * Returns without touching the row when the list or the element at this position is null,
     * leaving whatever a recycled holder showed before.
     */
    public void bindItem(BusinessYhqLeftViewHolder holder, final int position, boolean ifPopulated) {
        if (yhqList == null || yhqList.get(position) == null) {
            return;
        }

        // The pattern "0.0" always prints exactly one fractional digit.
        DecimalFormat df=new DecimalFormat("0.0");

        // PRICE is parsed as a number of hundredths, e.g. "1250" gives 12.5 and shows "￥12.5". An
        // empty or null PRICE shows "￥0", and text that does not parse throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(yhqList.get(position).getPRICE())) {
            Double aDouble = Double.valueOf(yhqList.get(position).getPRICE()) / 100;
            holder.nameView.setText("￥" + df.format(aDouble));
        } else {
            holder.nameView.setText("￥0");
        }

        holder.discountView.setText(yhqList.get(position).getMER_NAME());

        // Keeps only the part before the first "T" and turns every "-" into ".", so the date part
        // of an ISO-style timestamp is shown with dots between its fields.
        String startTime = yhqList.get(position).getTIME_START().split("T")[0].replaceAll("-", ".");
        String endTime = yhqList.get(position).getTIME_END().split("T")[0].replaceAll("-", ".");
        holder.timeView.setText("有效期：" + startTime + " - " + endTime);

        // TYPE "1" and "2" each get their own icon, and every other value gets the default icon;
        // equals is called on TYPE, so TYPE must not be null.
        if (yhqList.get(position).getTYPE().equals("1")) {
            holder.iconView.setBackgroundResource(R.drawable.ewmtytb);
        } else if (yhqList.get(position).getTYPE().equals("2")) {
            holder.iconView.setBackgroundResource(R.drawable.dxtytb);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.sjyhqmrt);
        }

        holder.stateView.setImageResource(R.drawable.qlqan);

        // The listener captures the position that was current at bind time, so it reports that
        // index until the row is bound again.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onChanged(position);
                }
            }
        });
    }

    public void setItemClickListener(OnSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds a holder without the view lookup (init=false), so its view fields stay null.
     */
    public BusinessYhqLeftViewHolder createViewHolder(View v) {
        return new BusinessYhqLeftViewHolder(v, false);
    }

    public class BusinessYhqLeftViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView discountView;
        TextView timeView;
        ImageView iconView;
        ImageView stateView;
        LinearLayout itemLayout;


        /**
         * When init is false, none of the fields is set and all stay null.
         */
        public BusinessYhqLeftViewHolder(View itemView, boolean init) {
            super(itemView);
            if (init) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.yhq_left_item_layout);
                nameView = (TextView) itemView.findViewById(R.id.yhq_left_item_name);
                discountView = (TextView) itemView.findViewById(R.id.yhq_left_item_discount);
                timeView = (TextView) itemView.findViewById(R.id.yhq_left_item_time);
                iconView = (ImageView) itemView.findViewById(R.id.yhq_left_item_icon);
                stateView = (ImageView) itemView.findViewById(R.id.yhq_left_item_state);
            }
        }
    }

}
