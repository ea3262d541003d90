/*
 * Lists phone contacts with their invitation status in a RecyclerView and lets the user send an
 * invitation from a row. Each row shows a name, the number, and a button whose label and
 * background come from the invite's flag. Only flag "3" makes the button act: tapping it calls
 * ServiceApi.invitePeople, and a successful reply sets that entry's flag to "1" and repaints the
 * button in place. A reply with session code "2" opens a session dialog instead, and that path
 * casts the context to an Activity.
 */
package com.calnolor.wirelesscityahyd.adapter.invitefriends;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.bean.CommonResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhoneFriendAdapter extends RecyclerView.Adapter {

    private List<InviteState> invites;
    private Context context;
    private LayoutInflater inflater;

    public PhoneFriendAdapter(Context context,List<InviteState> invites) {
        this.context = context;
        this.invites = invites;
        // The inflater is created once here and reused for every row.
        this.inflater = LayoutInflater.from(context);

        initStateTexts();
    }

    /**
     * Flags "1" and "2" share the same label, and a flag absent from this map makes the row show
     * 未知 with a gray button.
     */
    private Map<String,String> stateTexts ;
    private void initStateTexts(){
        stateTexts = new HashMap<>();
        stateTexts.put("0","已使用");
        stateTexts.put("1","已邀请");
        stateTexts.put("2","已邀请");
        stateTexts.put("3","邀请");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhoneFriendViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return invites != null ? invites.size() : 0;
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only caches the row's three
     * views.
     */
    public static class PhoneFriendViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, phoneView;
        Button operateButton;

        public PhoneFriendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_number);
            operateButton = (Button) itemView.findViewById(R.id.btn_operate);
        }
    }

    public PhoneFriendViewHolder inflateHolder(ViewGroup parent, int viewType ) {
        // Inflated against the parent without attaching, so the item root's layout parameters
        // follow the list's.
        return new PhoneFriendViewHolder(inflater.inflate(R.layout.item_phone_friend,parent,false));
    }

    public void bindHolder(final PhoneFriendViewHolder holder, final int position) {
        if(invites != null && invites.get(position)!=null) {
            final InviteState invite = invites.get(position);
            // The literal text "null" is treated like an empty name, and the number is shown
            // instead.
            if (TextUtils.isEmpty(invite.getInvateName())||"null".equals(invite.getInvateName())){
                holder.nameView.setText(invite.getInvateNo());
            }else {
                holder.nameView.setText(invite.getInvateName());
            }

            holder.phoneView.setText(invite.getInvateNo());


            if(stateTexts.get(invite.getFlag()) != null){
                holder.operateButton.setText(stateTexts.get(invite.getFlag()));
                // Flag "3" is the only state given the blue background; every other known flag is
                // gray.
                if ("3".equals(invite.getFlag()))
                    holder.operateButton.setBackgroundResource(R.drawable.bg_button_blue);
                else holder.operateButton.setBackgroundResource(R.drawable.bg_button_gray);
            }else{
                holder.operateButton.setText("未知");
                holder.operateButton.setBackgroundResource(R.drawable.bg_button_gray);
            }

            // The flag is checked at click time rather than at bind time, so once a successful
            // invite sets it to "1", further taps do nothing.
            holder.operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("3".equals(invite.getFlag())) {
                        inviteFriends(position,holder);
                    }
                }
            });
        }
    }

    private void inviteFriends(final int position, final PhoneFriendViewHolder holder) {
        // The entry is read by the position captured when the row was bound.
        String targetNo = invites.get(position).getInvateNo();
        Log.e("邀请号码",targetNo);
        ServiceApi.getInstance(context).invitePeople(targetNo, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.i("PhoneFriendsAdapter",response.toString());
                    // Session code "2" is handled before the body is parsed; showing the dialog
                    // requires the adapter's context to be an Activity.
                    if("2".equals(response.optString("sessioncode"))){
                        String retmsg = response.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog((Activity)context,retmsg);
                    }else {
                        String bodyString = response.toString();
                        if(!TextUtils.isEmpty(bodyString)){
                            // The whole reply is parsed again with fastjson into a CommonResponse
                            // to read its retcode and retmsg.
                            CommonResponse commonResponse = JSON.parseObject(bodyString, CommonResponse.class);
                            if (commonResponse != null&&!TextUtils.isEmpty(commonResponse.getRetcode())){
                                // Retcode "0" means success. The model entry is updated so later
                                // rebinds show 已邀请, and the holder that was tapped is updated
                                // directly.
                                if ("0".equals(commonResponse.getRetcode())){
                                    invites.get(position).setFlag("1");
                                    holder.operateButton.setText("已邀请");
                                    holder.operateButton.setBackgroundResource(R.drawable.bg_button_gray);
                                    holder.operateButton.setClickable(false);
                                    showToast("邀请好友发送成功");
                                }else {
                                    // Any other retcode shows the message carried in the reply.
                                    showToast(commonResponse.getRetmsg());
                                }
                            }else {
                                // A reply that fails to parse, or one with an empty retcode, shows
                                // 数据错误.
                                showToast("数据错误");
                            }
                        }
                    }
                }catch (Exception e){
                    // Exceptions from parsing or from the view updates are printed and otherwise
                    // swallowed, so no message reaches the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int httpStatus, String errorBody) {
                // On an HTTP failure, the raw error body is logged and shown as a toast.
                Log.e("PhoneFriendsAdapter",errorBody);
                showToast(errorBody);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void showToast(String msg){
        // Null or empty messages are dropped, so a failure without text shows nothing.
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
