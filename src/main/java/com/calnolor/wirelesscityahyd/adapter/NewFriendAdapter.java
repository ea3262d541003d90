/*
 * Lists incoming friend requests with a round avatar, level, name and accept and refuse buttons,
 * built on a refresh-view adapter base class. Rows made by createItemHolder look up all their
 * views, while getViewHolder wraps other views handed in by the base class in a holder whose
 * fields stay null. Taps on accept and refuse pass the row position to the listeners set by
 * setAcceptListener and setRefuseListener.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.NewFriendListInfo;
import com.calnolor.wirelesscityahyd.callback.OnPositionListener;
import com.calnolor.wirelesscityahyd.callback.OnStateListener;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;

import java.util.List;

/**
 * 新好友列表适配器
 */

public class NewFriendAdapter extends BaseRecyclerAdapter {

    private final Context context;
    private final List<NewFriendListInfo> friends;

    /**
     * Both callbacks receive the position of the tapped row; they are set separately and may be
     * different objects.
     */
    private OnStateListener acceptListener;
    private OnPositionListener refuseListener;

    public NewFriendAdapter(Context context, List<NewFriendListInfo> newFriendListInfos){
        this.context  =context;
        this.friends = newFriendListInfos;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return wrapHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        FriendItemHolder viewholder = (FriendItemHolder) holder;
        bindHolder(viewholder,position,isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemHolder(parent,viewType,isItem);
    }

    public FriendItemHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem){
        // isItem is not used here; every holder made by this method looks up its row views.
        View  view = LayoutInflater.from(context).inflate(R.layout.layout_growth_new_friend_item,null);
        return new FriendItemHolder(view,true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null friend list counts as zero items.
        return friends == null ? 0 : friends.size();
    }

    public void bindHolder(final FriendItemHolder holder, final int position, boolean isItem){

        // Any exception thrown while binding is caught and printed, which can leave the row only
        // partly filled.
        try {
            if(friends!=null){
                if(friends.get(position)!=null){
                    // The avatar URL loads with a default image shown while loading and on error,
                    // and is cropped to a circle by CropCircleTransformation.
                    Glide.with(context)
                            .load(friends.get(position).getAvatar())//请求地址
                            .placeholder(R.drawable.wdmrtx)
                            .error(R.drawable.wdmrtx)
                            .bitmapTransform(new Transformation[]{new CropCircleTransformation(context)})//绘制层，解析成圆形图片
                            .into(holder.avatarView);
                    // The level is shown with an "LV " prefix, e.g. level 3 reads "LV 3".
                    holder.levelView.setText("LV " +friends.get(position).getGrowUpLevel());//等级
                    holder.nameView.setText(friends.get(position).getUserName());//用户名

                    holder.acceptView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//接受
                            // The position is captured when the row is bound, so the callback gets
                            // the index from this row's last bind.
                            acceptListener.onChanged(position);
                        }
                    });
                    holder.refuseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refuseListener.onChanged(position);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAcceptListener(OnStateListener listener){
        this.acceptListener = listener;
    }

    public void setRefuseListener(OnPositionListener listener){
        this.refuseListener = listener;
    }

    public class FriendItemHolder extends RecyclerView.ViewHolder{
        TextView  nameView;
        TextView  levelView;
        TextView  acceptView;
        TextView  refuseView;
        ImageView avatarView;
        /**
         * With isItem false every view field stays null; only holders from createItemHolder carry
         * row views.
         */
        public FriendItemHolder(View itemView, boolean isItem) {
            super(itemView);
            if(isItem){
                nameView = (TextView) itemView.findViewById(R.id.newfriend_listitem_name);
                levelView = (TextView) itemView.findViewById(R.id.newfriend_listitem_level);
                acceptView = (TextView) itemView.findViewById(R.id.newfriend_listitem_accept);
                refuseView = (TextView) itemView.findViewById(R.id.newfriend_listitem_refuse);
                avatarView = (ImageView) itemView.findViewById(R.id.newfriend_listitem_icon);
            }
        }
    }

    /**
     * Builds a holder with null view fields for views the base class supplies apart from the
     * friend rows.
     */
    public FriendItemHolder wrapHolder(View footerView) {
        return new FriendItemHolder(footerView,false);
    }
}
