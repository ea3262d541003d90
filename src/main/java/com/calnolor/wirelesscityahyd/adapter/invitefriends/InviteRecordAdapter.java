/*
 * Shows invitation records in a RecyclerView, one row per record, with a display name, the invited
 * number, the invite date and a colored state label. When a list of phone contacts is supplied,
 * the row's name comes from the contact whose number matches the invited number, falling back to
 * the number itself. State codes are turned into label text through a small lookup map built in
 * the constructor.
 */
package com.calnolor.wirelesscityahyd.adapter.invitefriends;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteRecordInfo;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteRecordAdapter extends RecyclerView.Adapter {

    private final List<InviteRecordInfo> records;
    private final Context context;
    private List<PhoneFriendInfo> phoneFriends;

    public InviteRecordAdapter(Context context,List<InviteRecordInfo> records,List<PhoneFriendInfo> phoneFriends){
        this.context = context;
        this.records = records;
        this.phoneFriends = phoneFriends;
        // Builds the state map before the adapter is used, since bindHolder reads it for every
        // row.
        initStateTexts();
    }

    /**
     * Maps state codes to labels; only "0" and "1" are known, and any other code makes the row
     * show the literal text "null".
     */
    private Map<String,String> stateTexts ;
    private void initStateTexts(){
        stateTexts = new HashMap<>();
        stateTexts.put("0","邀请成功");
        stateTexts.put("1","成功发送邀请");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InviteRecordViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads records with no null check, so the list passed to the constructor must be
        // non-null.
        return records.size();
    }

    public class InviteRecordViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, phoneView,dateView, stateView;
        ImageView headIcon;

        public InviteRecordViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_number);
            dateView = (TextView) itemView.findViewById(R.id.tv_invite_date);
            stateView = (TextView) itemView.findViewById(R.id.tv_invite_state);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        }
    }

    public InviteRecordViewHolder inflateHolder(ViewGroup parent, int viewType ) {
        // Inflated with a null parent, so the list's layout parameters are not applied to the item
        // root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_friend,null);
        return new InviteRecordViewHolder(view);
    }

    public void bindHolder(InviteRecordViewHolder holder,int position) {
        if(records != null && records.get(position)!=null) {
            InviteRecordInfo record = records.get(position);
            // State "0" gets the blue text color; every other state, including unknown ones, is
            // gray.
            if (record.getState().equals("0")) {//邀请状态
                holder.stateView.setTextColor(Color.parseColor("#0099ff"));
            }else{holder.stateView.setTextColor(Color.parseColor("#a4a4a4"));}
            //匹配被邀请人通讯录
            if(phoneFriends != null &&phoneFriends.size()>0){
                // The name starts as the number, and each contact whose number equals it
                // overwrites the name; with several matches, the last one in the list wins.
                holder.nameView.setText(record.getInvitedNo());
                for(int i=0;i<phoneFriends.size();i++){
                    if(phoneFriends.get(i).getPhoneNumber().equals(record.getInvitedNo())){
                        holder.nameView.setText(phoneFriends.get(i).getFriendName());
                    }
                }
            }else{
                holder.nameView.setText(record.getInvitedNo());
            }
            // This fallback only fires when the text is empty, e.g. when the matched contact name
            // is empty.
            if(holder.nameView.getText().toString().equals("")){
                holder.nameView.setText(record.getInvitedNo());
            }

            // The number is always shown in its own view, whether or not a contact name replaced
            // it in the name view.
            holder.phoneView.setText(record.getInvitedNo());
            String stateText = stateTexts.get(record.getState());
            if (stateText != null){
                holder.stateView.setText(stateText);
            }else {
                holder.stateView.setText("null");
            }
            // Keeps the part before the first "T", so a timestamp of the form date T time shows
            // only the date; a value without "T" is shown whole.
            String date = record.getInviteTime().split("T")[0];
            holder.dateView.setText(date);
        }

    }

}
