/*
 * Feeds a horizontal RecyclerView with one centered TextView per hot-topic card. Each card shows
 * its set name when present, otherwise its event. A tap is reported to the listener, if one is
 * set, with the row's current adapter position. The card list is held by reference, so it is read
 * at bind time.
 */
package com.melvera.cmallmediaui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvera.cmallmedialib.beans.CMCardHotTopic;
import com.melvera.cmallmediaui.R;

import java.util.List;

/** The hot-topic cards of a welcome message, side by side: each shows its topic and reports its tap. */
public class ShowCardAdapter extends RecyclerView.Adapter<ShowCardAdapter.CardHolder> {

    /**
     * Callback for a tapped card; the position identifies the card in the list given to the
     * constructor.
     */
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    private final Context context;
    private final List<CMCardHotTopic> cards;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public ShowCardAdapter(Context context, List<CMCardHotTopic> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built in code rather than inflated, and the holder keeps it as its
        // title.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.flow_calls_padding_qa);
        view.setTextColor(context.getResources().getColor(R.color.cmui_txt_gary_333));
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        CMCardHotTopic card = cards.get(position);
        // Falls back to the event when set is null; an empty set string is still shown as is.
        holder.title.setText(card.getSet() != null ? card.getSet() : card.getEvent());
        // A new click listener is attached on every bind, so a recycled view never keeps the
        // previous card's handler.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives the tap.
                if (listener != null) {
                    // The holder's current position is used rather than the bound one, because it
                    // stays correct after items move; it can be RecyclerView.NO_POSITION if the
                    // item was removed.
                    listener.ItemClickListener(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is the caller's own, not a copy; later changes show up only after the adapter
        // is notified.
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;

        CardHolder(TextView view) {
            super(view);
            title = view;
        }
    }
}
