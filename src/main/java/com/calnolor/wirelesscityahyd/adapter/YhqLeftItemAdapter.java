/*
 * Binds coupon entries of type BusinessYHQByIdInfo into a RecyclerView through the andview
 * BaseRecyclerAdapter. Each item row shows the merchant name, a price converted from hundredths
 * with one decimal, a validity range cut from the start and end timestamps, an icon chosen by TYPE
 * and a fixed state image. A tap on the row reports its position to the listener. Holders made by
 * getViewHolder skip view lookup, unlike those made by onCreateViewHolder.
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
import com.calnolor.wirelesscityahyd.bean.BusinessYHQByIdInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class YhqLeftItemAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * A null list is treated as having no rows.
     */
    private final ArrayList<BusinessYHQByIdInfo> items;
    private OnSelectListener clickListener;

    public YhqLeftItemAdapter(Context context, ArrayList<BusinessYHQByIdInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItemView((YhqLeftViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemViewHolder(parent, viewType, isItem);
    }

    public YhqLeftViewHolder createViewHolder(View view) {
        return new YhqLeftViewHolder(view, false);
    }

    public YhqLeftViewHolder createItemViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_business_yhq_left_item, null);
        return new YhqLeftViewHolder(view, true);
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindItemView(YhqLeftViewHolder viewHolder, final int position, boolean isItem) {
        // A null list or entry leaves the reused holder showing its previous row.
        if (items == null || items.get(position) == null) {
            return;
        }
        // The merchant name goes into the view called discount, and the price goes into the one
        // called name.
        viewHolder.discount.setText(items.get(position).getMER_NAME());
        DecimalFormat df = new DecimalFormat("0.0");
        // The price is divided by 100 and shown with one decimal, so "1250" becomes "￥12.5" and
        // "1000" becomes "￥10.0". An empty price shows "￥0" with no decimal, and a non-numeric one
        // makes Double.valueOf throw.
        if (!TextUtils.isEmpty(items.get(position).getPRICE())) {
            Double price = Double.valueOf(items.get(position).getPRICE()) / 100;
            viewHolder.name.setText("￥" + df.format(price));
        } else {
            viewHolder.name.setText("￥0");
        }
        // Both timestamps must be non-null. Only the text before the first "T" is kept, and its
        // dashes become dots, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy.MM.dd".
        String time_start = items.get(position).getTIME_START().split("T")[0].replaceAll("-", ".");
        String time_end = items.get(position).getTIME_END().split("T")[0].replaceAll("-", ".");
        viewHolder.time.setText("有效期：" + time_start + " - " + time_end);
        // TYPE "1" and "2" pick their own backgrounds and any other value the default. This sets
        // the background, not the image content.
        if (items.get(position).getTYPE().equals("1")) {
            viewHolder.icon.setBackgroundResource(R.drawable.ewmtytb);
        } else if (items.get(position).getTYPE().equals("2")) {
            viewHolder.icon.setBackgroundResource(R.drawable.dxtytb);
        } else {
            viewHolder.icon.setBackgroundResource(R.drawable.sjyhqmrt);
        }
        // Every row gets the same state image, whatever the entry holds.
        viewHolder.state.setImageResource(R.drawable.qlqan);

        // The listener is attached on each bind so that a reused holder reports its current
        // position, and nothing is sent while no listener is set.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChanged(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnSelectListener listener) {
        this.clickListener = listener;
    }

    public class YhqLeftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;
        TextView discount;
        TextView time;
        ImageView icon;
        ImageView state;

        /**
         * Holders built with isItem false keep all view fields null.
         */
        public YhqLeftViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                layout = (LinearLayout) view.findViewById(R.id.yhq_left_item_layout);
                name = (TextView) view.findViewById(R.id.yhq_left_item_name);
                discount = (TextView) view.findViewById(R.id.yhq_left_item_discount);
                time = (TextView) view.findViewById(R.id.yhq_left_item_time);
                icon = (ImageView) view.findViewById(R.id.yhq_left_item_icon);
                state = (ImageView) view.findViewById(R.id.yhq_left_item_state);
            }
        }
    }
}
