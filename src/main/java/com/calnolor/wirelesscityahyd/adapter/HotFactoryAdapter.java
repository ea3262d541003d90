/*
 * Shows HotFactoryInfo entries in a RecyclerView through the refresh library's
 * BaseRecyclerAdapter. Each row holds a name and an icon loaded by Glide from getImagePath, with
 * its own placeholder drawable. onCreateViewHolder inflates the row layout and builds a holder
 * that finds its name, icon and container views. getViewHolder only wraps a view the library
 * supplies, without lookups. onBindViewHolder fills the holder from the item at that position, and
 * taps on the container go to the listener set through setListener.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.HotFactoryInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

public class HotFactoryAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * The caller's list reference; null counts as empty.
     */
    private final List<HotFactoryInfo> items;
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private OnSelectListener listener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passes false, so this holder's view fields stay null.
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because both creation paths return a HotFactoryViewHolder.
        bindHolder((HotFactoryViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean isItem) {
        return inflateHolder(parent, position, isItem);
    }

    public HotFactoryAdapter(Context context, List<HotFactoryInfo> items) {
        this.context = context;
        this.items = items;
    }

    public HotFactoryViewHolder createHolder(View itemView) {
        return new HotFactoryViewHolder(itemView, false);
    }

    public HotFactoryViewHolder inflateHolder(ViewGroup parent, int position, boolean isItem) {
        // Inflated without a parent; the RecyclerView attaches the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_factory_listitem, null);
        return new HotFactoryViewHolder(itemView, true);
    }

    public void bindHolder(HotFactoryViewHolder holder, final int position, boolean isHeader) {
        // A null list or a null entry skips binding, so the recycled row keeps its previous name
        // and icon.
        if (items == null || items.get(position) == null) {
            return;
        }
        holder.nameView.setText(items.get(position).getName());

        // The same drawable is shown while loading and when the load fails.
        Glide.with(context).load(items.get(position).getImagePath()).placeholder(R.drawable.rmcsmr).error(R.drawable.rmcsmr)
                .into(holder.iconView);
        // A new listener is set on each bind and reports the position captured then.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChanged(position);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public class HotFactoryViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView iconView;

        LinearLayout container;

        public HotFactoryViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only holders from inflateHolder look up their three child views.
            if (isItem) {
                nameView = (TextView) itemView.findViewById(R.id.factory_more_listitem_name);
                iconView = (ImageView) itemView.findViewById(R.id.factory_more_listitem_icon);
                container = (LinearLayout) itemView.findViewById(R.id.factory_more_listitem_view);
            }
        }
    }
}
