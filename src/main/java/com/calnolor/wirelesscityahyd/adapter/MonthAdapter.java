/*
 * Shows a list of month strings in a RecyclerView and reports the position of a tapped row to the
 * listener set through setOnItemClickListener. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder, which inflate the month row and fill its label.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

/**
 * 月份选择列表的适配器
 */

public class MonthAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<String> months;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private OnSelectListener listener;
    public MonthAdapter(Context context, List<String> months) {
        this.context = context;
        this.months = months;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((MonthHolder)holder,position);

    }

    public MonthHolder createHolder(ViewGroup parent, int viewType){
        // Inflated without a parent, so the root layout parameters from the row XML are not
        // applied.
        View view= LayoutInflater.from(context).inflate(R.layout.item_month_layout,null);
        return new MonthHolder(view);
    }

    public void bindHolder(MonthHolder holder, final int position){
       // A null month leaves the label and click listener from the row's previous binding.
       if(months.get(position)!=null){
           holder.label.setText(months.get(position));
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(listener!=null){
                       // The position is captured when the row is bound, so it is the index in
                       // months as of that bind.
                       listener.onChanged(position);
                   }
               }
           });
       }
    }
    public void setOnItemClickListener(OnSelectListener listener){
        this.listener=listener;
    }
    @Override
    public int getItemCount() {

        return months.size();
    }



    public class MonthHolder extends RecyclerView.ViewHolder{
        private TextView label;
        public MonthHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_year_month);
        }
    }
}
