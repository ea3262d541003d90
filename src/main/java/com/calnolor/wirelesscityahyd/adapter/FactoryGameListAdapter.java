/*
 * Shows FactoryGameListInfo entries in a RecyclerView that is driven by the refresh library's
 * BaseRecyclerAdapter. Each row holds a game name, a vendor-name text with a fixed label prefix,
 * and an icon loaded with Glide. onCreateViewHolder inflates the row layout and builds a holder
 * that looks up its child views. getViewHolder only wraps a view the library already has and does
 * no lookups. onBindViewHolder fills a holder from the item at that position and routes row taps
 * to the listener set through setListener.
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
import com.calnolor.wirelesscityahyd.bean.FactoryGameListInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

public class FactoryGameListAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * The caller's list reference, kept as it is passed in; a null list is treated as empty by the
     * count and by binding.
     */
    private final List<FactoryGameListInfo> items;
    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnSelectListener listener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passes false, so the holder's view fields stay null; only holders built through
        // inflateHolder have their child views looked up.
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because both creation paths return a FactoryGameViewHolder.
        bindHolder((FactoryGameViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean isItem) {
        return inflateHolder(parent, position, isItem);
    }

    public FactoryGameListAdapter(Context context, List<FactoryGameListInfo> items) {
        this.context = context;
        this.items = items;
    }

    public FactoryGameViewHolder createHolder(View itemView) {
        return new FactoryGameViewHolder(itemView, false);
    }

    public FactoryGameViewHolder inflateHolder(ViewGroup parent, int position, boolean isItem) {
        // Inflated without a parent, so the view is not attached here; the RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_game_more_listitem, null);
        return new FactoryGameViewHolder(itemView, true);
    }

    public void bindHolder(FactoryGameViewHolder holder, final int position, boolean isHeader) {
        // For a null list or a null entry, binding is skipped and the recycled holder keeps
        // whatever it showed before.
        if (items == null || items.get(position) == null) {
            return;
        }
        holder.nameView.setText(items.get(position).getGameName());
        holder.merchantView.setText("厂商名称：" + items.get(position).getGpName());

        // Glide shows the placeholder drawable while the image loads and the same drawable if the
        // load fails.
        Glide.with(context).load(items.get(position).getAppImage()).placeholder(R.drawable.yxlbtx).error(R.drawable.yxlbtx)
                .into(holder.iconView);

        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to, captured as a final value.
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
        // A null list yields zero rows, which keeps the library from calling bind at all.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public class FactoryGameViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView merchantView;
        ImageView iconView;

        LinearLayout container;

        /**
         * isItem is true only when the holder comes from inflateHolder; only then are the four
         * child views looked up.
         */
        public FactoryGameViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                nameView = (TextView) itemView.findViewById(R.id.game_more_listitem_name);
                merchantView = (TextView) itemView.findViewById(R.id.game_more_listitem_merchant);
                iconView = (ImageView) itemView.findViewById(R.id.game_more_listitem_icon);
                container = (LinearLayout) itemView.findViewById(R.id.game_more_listitem_view);
            }
        }
    }
}
