/*
 * Binds GrowthDynamicListInfo entries into a RecyclerView through the andview BaseRecyclerAdapter.
 * onCreateViewHolder inflates the item layout and builds a holder that looks up its views, while
 * getViewHolder wraps a given view without any lookups. bindItemView shortens the creation time
 * and turns the description into a plain or red-highlighted HTML string, depending on
 * setHighlightDesc. It then uses the dynamic type to choose the icon, text size and colour, and
 * which TextView gets the text. Any exception while binding is caught and printed, leaving that
 * row only partly updated.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.GrowthDynamicListInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.List;

public class GrowthDynamicAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private final List<GrowthDynamicListInfo> dynamics;
    private OnSelectListener clickListener;
    /**
     * Scratch space shared by all binds: each bindItemView overwrites it from its own entry, so it
     * only ever holds the last bound row's text.
     */
    private String description;
    /**
     * When false, only the text before the first bracket is shown. A change affects rows bound
     * after it.
     */
    private boolean highlightDesc;

    public GrowthDynamicAdapter(Context context, List<GrowthDynamicListInfo> dynamics) {
        this.context = context;
        this.dynamics = dynamics;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItemView((GrowthDynamicViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemViewHolder(parent, viewType, isItem);
    }

    /**
     * Passing false skips findViewById, so every view field in such a holder stays null.
     */
    public GrowthDynamicViewHolder createViewHolder(View view) {
        return new GrowthDynamicViewHolder(view, false);
    }

    public GrowthDynamicViewHolder createItemViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with a null parent, so the layout is not attached here and the RecyclerView
        // adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_growth_dynamic_item, null);
        return new GrowthDynamicViewHolder(view, true);

    }

    public void setHighlightDesc(boolean highlight) {
        highlightDesc = highlight;
    }

    @Override
    public int getAdapterItemCount() {
        return dynamics == null ? 0 : dynamics.size();
    }

    public void bindItemView(GrowthDynamicViewHolder viewHolder, final int position, boolean isItem) {
        try {
            // A null list or null entry returns early and leaves whatever the reused holder last
            // showed.
            if (dynamics == null || dynamics.get(position) == null) {

                return;
            }

            String dynamicType = dynamics.get(position).getDynamicType();
            String time = dynamics.get(position).getCreateTime();
            // Each "T" becomes a space, the first five characters are dropped and the last three
            // removed, so "yyyy-MM-ddTHH:mm:ss" becomes "MM-dd HH:mm". A string shorter than eight
            // characters throws, and the catch below handles it.
            if (!TextUtils.isEmpty(time)) {
                time = time.replaceAll("T", " ");
                time = time.substring(5, time.length() - 3);
                viewHolder.time.setText(time);

            }

            // A null description throws here, and the catch skips everything after it. Every ASCII
            // bracket and every full-width closing bracket is turned into the full-width opening
            // one, so all brackets split alike.
            description = dynamics.get(position).getDynamicDesc();
            description = description.replace(")", "（");
            description = description.replace("(", "（");
            description = description.replace("）", "（");

            // For example "A(B)" becomes "A（B（", which split turns into ["A","B"] because it drops
            // trailing empty parts. temp2 is then "(B)", and any text after a second bracket is
            // dropped. With no bracket, the description stays whole in both modes.
            String[] result = description.split("（");
            if (result.length >= 2) {
                String temp = result[0];
                String temp2 = "(" + result[1] + ")";
                if (highlightDesc) {
                    description = temp + "<font color='#FF0000'>" + temp2 + "</font>";
                } else {
                    description = temp;
                }
            }

            // Types "1", "2" and "6" put the description in name with 12sp dark text and hide
            // desc. Types "3", "4" and "5" put the nickname in name with 11sp yellow text and the
            // description in desc. Every branch sets size and colour because holders are reused.
            if (dynamicType.equals("1")) {
                //升级
                viewHolder.icon.setImageResource(R.drawable.upgrade);
                viewHolder.name.setTextSize(12);
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
                viewHolder.name.setText(Html.fromHtml(description));
                viewHolder.desc.setVisibility(View.GONE);
            } else if (dynamicType.equals("2")) {
                viewHolder.icon.setImageResource(R.drawable.praicody);
                viewHolder.name.setTextSize(12);
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
                viewHolder.name.setText(Html.fromHtml(description));
                viewHolder.desc.setVisibility(View.GONE);

            } else if (dynamicType.equals("3")) {

                viewHolder.icon.setImageResource(R.drawable.helpicody);
                viewHolder.name.setText(dynamics.get(position).getNickName());
                viewHolder.name.setTextSize(11);
                viewHolder.name.setTextColor(Color.parseColor("#f8c90e"));
                viewHolder.desc.setText(Html.fromHtml(description));
                viewHolder.desc.setVisibility(View.VISIBLE);

            } else if (dynamicType.equals("4")) {
                viewHolder.icon.setImageResource(R.drawable.charicody);
                viewHolder.name.setText(dynamics.get(position).getNickName());
                viewHolder.name.setTextSize(11);
                viewHolder.name.setTextColor(Color.parseColor("#f8c90e"));

                viewHolder.desc.setText(Html.fromHtml(description));
                viewHolder.desc.setVisibility(View.VISIBLE);
            } else if (dynamicType.equals("5")) {
                //留言
                viewHolder.icon.setImageResource(R.drawable.messicody);
                viewHolder.name.setText(dynamics.get(position).getNickName());
                viewHolder.name.setTextSize(11);
                viewHolder.name.setTextColor(Color.parseColor("#f8c90e"));

                viewHolder.desc.setText(Html.fromHtml(description));
                viewHolder.desc.setVisibility(View.VISIBLE);
            } else if (dynamicType.equals("6")) {
                //访问
                viewHolder.icon.setImageResource(R.drawable.growth_dynamic_visit);
                viewHolder.name.setText(Html.fromHtml(description));
                viewHolder.name.setTextSize(12);
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
                viewHolder.desc.setVisibility(View.GONE);
            } else {
                viewHolder.name.setTextSize(12);
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
                viewHolder.icon.setImageResource(R.drawable.growth_dynamic_default);
                if (!TextUtils.isEmpty(dynamics.get(position).getDynamicDesc())) {
                    viewHolder.name.setText(Html.fromHtml(description));
                }
                viewHolder.desc.setVisibility(View.GONE);
            }

            // The listener is attached per bind so that the captured position follows the holder's
            // current row. It is looked up at click time.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChanged(position);
                    }
                }
            });
        } catch (Exception e) {
            // A failure in any step above is only printed, and later fields of the row are left as
            // they were.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnSelectListener listener) {
        this.clickListener = listener;
    }

    public class GrowthDynamicViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView desc;
        TextView time;
        ImageView icon;
        LinearLayout layout;

        /**
         * Only item holders look up their views. The title field is found but never written by
         * bindItemView.
         */
        public GrowthDynamicViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                title = (TextView) view.findViewById(R.id.growth_dynamic_item_title_text);
                name = (TextView) view.findViewById(R.id.growth_dynamic_item_name);
                desc = (TextView) view.findViewById(R.id.growth_dynamic_item_des);
                time = (TextView) view.findViewById(R.id.growth_dynamic_item_time);
                icon = (ImageView) view.findViewById(R.id.growth_dynamic_item_icon);
                layout = (LinearLayout) view.findViewById(R.id.growth_dynamic_item_layout);
            }
        }
    }
}
