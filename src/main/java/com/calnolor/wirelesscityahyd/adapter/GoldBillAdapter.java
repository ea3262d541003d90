/*
 * Shows GoldBillInfo records in a RecyclerView through the refresh library's BaseRecyclerAdapter.
 * Each row holds a description, a time, a signed amount and an icon. bindHolder reformats the
 * description so that a bracketed part is shown in red HTML. It picks the icon and amount colour
 * from the bean type and routes taps on the whole row to the listener set through setListener.
 * Holders from onCreateViewHolder look up their child views; those from getViewHolder do not.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.GoldBillInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

public class GoldBillAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * The caller's list reference; null counts as empty.
     */
    private final List<GoldBillInfo> items;
    private OnSelectListener listener;
    /**
     * Rewritten on every bind and used only inside that bind, so it holds just the text of the
     * most recent row bound.
     */
    private String description;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passes false, so the view fields of this holder stay null.
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindHolder((GoldBillViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean isItem) {
        return inflateHolder(parent, position, isItem);
    }

    public GoldBillAdapter(Context context, List<GoldBillInfo> items) {
        this.context = context;
        this.items = items;
    }

    public GoldBillViewHolder createHolder(View itemView) {
        return new GoldBillViewHolder(itemView, false);
    }

    public GoldBillViewHolder inflateHolder(ViewGroup parent, int position, boolean isItem) {
        // Inflated without a parent; the RecyclerView attaches the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_growth_gold_beans_bill_item, null);
        return new GoldBillViewHolder(itemView, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public void bindHolder(GoldBillViewHolder holder, final int position, boolean isHeader) {
        // A null list or a null entry skips binding, and the recycled row keeps its old content.
        if (items == null || items.get(position) == null) {
            return;
        }
        GoldBillInfo billInfo = items.get(position);
        String billBeanType = billInfo.getBeanType();
        // Every "T" in the time string becomes a space, which turns a date-time value with a T
        // separator into date and time split by a space.
        String billTime = billInfo.getCreateTime().replaceAll("T", " ");
        description = billInfo.getBillDesc();
        // The ASCII brackets and the full-width closing bracket are all turned into the full-width
        // opening bracket, so one split can find either kind of bracket.
        description = description.replace(")", "（");
        description = description.replace("(", "（");
        description = description.replace("）", "（");
        // For example, "Task(bonus)" becomes "Task（bonus（", which splits into "Task" and "bonus"
        // because split drops trailing empty strings.
        String[] temp = description.split("（");
        // With no bracket the array has one element and the text is shown unchanged; with more
        // than one bracketed part, only the first two pieces are kept.
        if (temp.length >= 2) {
            description = temp[0];
            String descriptionTest = "(" + temp[1] + ")";

            // The example ends as "Task" followed by "(bonus)" in red, once Html.fromHtml renders
            // it.
            description += "<font color='#FF0000'>" + descriptionTest + "</font>";
        }
        holder.typeView.setText(Html.fromHtml(description));
        holder.timeView.setText(billTime);
        // The text is the symbol, then the amount, then a fixed unit suffix, all joined without
        // spaces.
        holder.countView.setText(billInfo.getSymbol() + billInfo.getAmount() + "金豆");

        // Types "1", "2" and "3" each get their own icon and colour; any other type falls back to
        // the look used for "1".
        if (billBeanType.equals("1")) {
            holder.iconView.setImageResource(R.drawable.bill01);
            holder.countView.setTextColor(context.getResources().getColor(R.color.gorwth_system_friend_title_tab_text));

        } else if (billBeanType.equals("2")) {
            holder.iconView.setImageResource(R.drawable.bill02);
            holder.countView.setTextColor(context.getResources().getColor(R.color.gorwth_system_beans_text_gold));

        } else if (billBeanType.equals("3")) {
            holder.iconView.setImageResource(R.drawable.bill03);
            holder.countView.setTextColor(context.getResources().getColor(R.color.gorwth_system_beans_text_red));

        } else {
            holder.iconView.setImageResource(R.drawable.bill01);
            holder.countView.setTextColor(context.getResources().getColor(R.color.gorwth_system_friend_title_tab_text));

        }

        // The listener goes on the whole item view and reports the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChanged(position);
                }
            }
        });
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public class GoldBillViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView countView;
        ImageView iconView;

        public GoldBillViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Child views are found only for holders made by inflateHolder.
            if (isItem) {
                typeView = (TextView) itemView.findViewById(R.id.growth_gold_bill_item_type);
                timeView = (TextView) itemView.findViewById(R.id.growth_gold_bill_item_time);
                countView = (TextView) itemView.findViewById(R.id.growth_gold_bill_item_count);
                iconView = (ImageView) itemView.findViewById(R.id.growth_gold_bill_item_icon);
            }
        }
    }
}
