/*
 * Shows the user's friends in a swipeable RecyclerView list built on SwipeRecyclerAdapter: the
 * item view is created in onCreateItemView and wrapped in onCreateItemViewHolder. Each row shows a
 * circular avatar, a nickname, the growth level as text with a level badge, and a beans icon
 * controlled by the friend's isStolen flag. Row taps go to an OnCountListener with the row's
 * current adapter position.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeRecyclerAdapter;
import com.calnolor.wirelesscityahyd.bean.GrowthMyFriendInfo;
import com.calnolor.wirelesscityahyd.callback.OnCountListener;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;

import java.util.ArrayList;

public class MyFriendAdapter extends SwipeRecyclerAdapter {

    private ArrayList<GrowthMyFriendInfo> friends;
    private Context context;
    /**
     * Copied into each holder when that holder is created, so setClickListener must be called
     * before rows are first built; a later change does not reach holders that already exist.
     */
    private OnCountListener clickListener;

    public MyFriendAdapter(ArrayList<GrowthMyFriendInfo> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    public void setClickListener(OnCountListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_myfriend_listitem, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return createFriendViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFriend((MyFriendViewHolder) viewHolder, i);
    }

    /**
     * Passes the listener that is current now to the new holder.
     */
    public MyFriendViewHolder createFriendViewHolder(View itemView, int viewType) {
        MyFriendViewHolder holder = new MyFriendViewHolder(itemView);
        holder.clickListener = clickListener;
        return holder;
    }

    /**
     * Expects a non-null list; the element at this position is passed straight to bindInfo.
     */
    public void bindFriend(MyFriendViewHolder holder, int position) {
        holder.bindInfo(context, friends.get(position));
    }

    static class MyFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView levelImage;
        ImageView avatarImage;
        TextView nameView;
        TextView levelView;
        ImageView beansImage;

        OnCountListener clickListener;

        public MyFriendViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            levelImage = (ImageView) itemView.findViewById(R.id.myfriend_listitem_level_img);
            avatarImage = (ImageView) itemView.findViewById(R.id.myfriend_listitem_icon);
            nameView = (TextView) itemView.findViewById(R.id.myfriend_listitem_name);
            levelView = (TextView) itemView.findViewById(R.id.myfriend_listitem_level);
            beansImage = (ImageView) itemView.findViewById(R.id.myfriend_listitem_beans);
        }

        /**
         * getAdapterPosition gives the row's current position even after items have moved, and
         * RecyclerView.NO_POSITION (-1) while the row is being removed or its position is not yet
         * known.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onChanged(getAdapterPosition());
        }

        public void bindInfo(Context context, GrowthMyFriendInfo info) {
            // The default avatar is shown while the image loads and if it fails, and
            // CropCircleTransformation crops the loaded image to a circle.
            Glide.with(context).load(info.getAvatar())
                    .placeholder(R.drawable.wdmrtx)
                    .error(R.drawable.wdmrtx)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(context)})
                    .into(avatarImage);

            nameView.setText(info.getNickName());
            String level = info.getGrowUpLevel();
            levelView.setText("LV " + level);

            // The level must be a decimal integer string; anything else throws
            // NumberFormatException out of the bind.
            int levelInt = Integer.valueOf(level);
            // Every five levels gets the next badge, e.g. level 12 matches the 11–15 band and gets
            // lvico03. Levels below 6, including 0 and negative values, use lvico01, and levels
            // above 55 use lvico12.
            if (levelInt < 6)
                levelImage.setImageResource(R.drawable.lvico01);
            else if (levelInt > 5 && levelInt < 11)
                levelImage.setImageResource(R.drawable.lvico02);
            else if (levelInt > 10 && levelInt < 16)
                levelImage.setImageResource(R.drawable.lvico03);
            else if (levelInt > 15 && levelInt < 21)
                levelImage.setImageResource(R.drawable.lvico04);
            else if (levelInt > 20 && levelInt < 26)
                levelImage.setImageResource(R.drawable.lvico05);
            else if (levelInt > 25 && levelInt < 31)
                levelImage.setImageResource(R.drawable.lvico06);
            else if (levelInt > 30 && levelInt < 36)
                levelImage.setImageResource(R.drawable.lvico07);
            else if (levelInt > 35 && levelInt < 41)
                levelImage.setImageResource(R.drawable.lvico08);
            else if (levelInt > 40 && levelInt < 46)
                levelImage.setImageResource(R.drawable.lvico09);
            else if (levelInt > 45 && levelInt < 51)
                levelImage.setImageResource(R.drawable.lvico10);
            else if (levelInt > 50 && levelInt < 56)
                levelImage.setImageResource(R.drawable.lvico11);
            else if (levelInt > 55)
                levelImage.setImageResource(R.drawable.lvico12);
            else
                levelImage.setImageResource(R.drawable.lvico12);

            // Both branches set the visibility, because a recycled row may still have the beans
            // icon state of a different friend; getIsStolen() must not be null.
            if(info.getIsStolen().equals("1"))
                beansImage.setVisibility(View.VISIBLE);
            else
                beansImage.setVisibility(View.GONE);
        }
    }
}
