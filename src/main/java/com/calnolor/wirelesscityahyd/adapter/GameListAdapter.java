/*
 * Shows GameListInfo entries in a RecyclerView through the refresh library's BaseRecyclerAdapter.
 * Each row holds a game name, the item's getName with a fixed label prefix, and an icon loaded by
 * Glide from getImagePath. onCreateViewHolder inflates the row layout and builds a holder that
 * finds its child views. getViewHolder only wraps a view the library supplies, without lookups.
 * onBindViewHolder fills the holder from the item at that position and routes row taps to the
 * listener set through setListener.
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
import com.calnolor.wirelesscityahyd.bean.GameListInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

public class GameListAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * The caller's list reference, kept as it is passed in; null counts as empty.
     */
    private final List<GameListInfo> items;
    /**
     * Null until setListener is called; taps do nothing while it is null.
     */
    private OnSelectListener listener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passes false, so the view fields of this holder stay null.
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because both creation paths return a GameListViewHolder.
        bindHolder((GameListViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean isItem) {
        return inflateHolder(parent, position, isItem);
    }

    public GameListAdapter(Context context, List<GameListInfo> items) {
        this.context = context;
        this.items = items;
    }

    public GameListViewHolder createHolder(View itemView) {
        return new GameListViewHolder(itemView, false);
    }

    public GameListViewHolder inflateHolder(ViewGroup parent, int position, boolean isItem) {
        // Inflated without a parent; the RecyclerView attaches the row later.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_game_more_listitem, null);
        return new GameListViewHolder(itemView, true);
    }

    public void bindHolder(GameListViewHolder holder, final int position, boolean isHeader) {
        // A null list or a null entry skips binding, leaving the recycled holder's previous
        // content on screen.
        if (items == null || items.get(position) == null) {
            return;
        }
        holder.nameView.setText(items.get(position).getGameName());
        holder.merchantView.setText("厂商名称：" + items.get(position).getName());
        // The same drawable serves as the placeholder while loading and as the error image.
        Glide.with(context).load(items.get(position).getImagePath()).placeholder(R.drawable.yxlbtx).error(R.drawable.yxlbtx)
                .into(holder.iconView);
        // A new listener is set on every bind, so it reports the position captured at the most
        // recent bind.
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

    public class GameListViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView merchantView;
        ImageView iconView;

        LinearLayout container;

        public GameListViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // The child views are found only for holders made by inflateHolder.
            if (isItem) {
                nameView = (TextView) itemView.findViewById(R.id.game_more_listitem_name);
                merchantView = (TextView) itemView.findViewById(R.id.game_more_listitem_merchant);
                iconView = (ImageView) itemView.findViewById(R.id.game_more_listitem_icon);
                container = (LinearLayout) itemView.findViewById(R.id.game_more_listitem_view);
            }
        }
    }
}
