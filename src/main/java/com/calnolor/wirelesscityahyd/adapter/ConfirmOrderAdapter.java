/*
 * Shows a list of plain strings, one TextView per row, reusing rows through a holder kept in each
 * row's tag. Any line containing the "￥" sign is drawn in red, and all other lines in the normal
 * text colour.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    public ConfirmOrderAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfirmOrderViewHolder holder;
        if (convertView == null) {
            holder = new ConfirmOrderViewHolder();
            // Rows are inflated with a null parent, so the layout is not attached to the list at
            // this point.
            convertView = LayoutInflater.from(context).inflate(R.layout.comfirm_order_listitem, null);
            holder.text = (TextView) convertView.findViewById(R.id.comfirm_order_listitem_text);
            convertView.setTag(holder);
        } else {
            holder = (ConfirmOrderViewHolder) convertView.getTag();
        }

        holder.text.setText(items.get(position));
        // Both branches set a colour, because a recycled row would otherwise keep the red of an
        // earlier price line.
        if (items.get(position).contains("￥")) {
            holder.text.setTextColor(context.getResources().getColor(R.color.red_color));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.blacktext));
        }
        return convertView;
    }

    class ConfirmOrderViewHolder {
        TextView text;
    }
}
