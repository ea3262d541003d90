/*
 * Lists contacts from the phone book with an action button whose label, color and background
 * follow each contact's flag. Depending on the flag, a tap on the button sends an invitation or a
 * friend request through GrowUpService. Each request shows a loading dialog, and every callback
 * path (onSuccess, onFail, onError) dismisses it. The canAddFriends value passed in at
 * construction decides whether a tap is acted on at all or only shows a tip that the friend limit
 * has been reached. After a successful invitation, the contact's flag is set to "1" in the list,
 * so the row stays marked as invited when it is bound again.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.bean.CommonResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录列表适配器
 */
public class InviteFriendsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<InviteState> inviteStates;
    /**
     * Fixed at construction; while it is false, every button tap only shows the limit tip,
     * whatever the contact's flag.
     */
    private boolean canAddFriends;         // 是否可以加好友
    private LayoutInflater inflater;

    public InviteFriendsAdapter(Context context, List<InviteState> inviteStates,
                                boolean canAddFriends) {
        this.context = context;
        this.inviteStates = inviteStates;
        this.canAddFriends = canAddFriends;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        return inflateViewHolder(viewgroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFriendItem((InviteFriendViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return inviteStates != null ? inviteStates.size() : 0;
    }

    public InviteFriendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching it, so the root's layout_* attributes are
        // applied and the RecyclerView can add the view itself.
        View itemView = inflater.inflate(R.layout.growth_friend_phone_list_item, parent, false);
        return new InviteFriendViewHolder(itemView);
    }

    /**
     * Does nothing for a null list or a null element, so a recycled holder keeps its old content
     * in that case.
     */
    public void bindFriendItem(final InviteFriendViewHolder holder, final int position) {
        if (inviteStates == null || inviteStates.get(position) == null)
            return;

        final InviteState inviteState = inviteStates.get(position);
        // A name that is empty or the literal text "null" is replaced by the phone number, so the
        // row never shows the word null.
        if (!TextUtils.isEmpty(inviteState.getInvateName()) && !"null".equals(inviteState.getInvateName())) {
            holder.nameView.setText(inviteState.getInvateName());
        } else {
            holder.nameView.setText(inviteState.getInvateNo());
        }

        holder.phoneView.setText(inviteState.getInvateNo());

        // Flag values: "0" is add friend, "1" and "2" are already invited, "3" is invite, "4" is
        // already added, and anything else is unknown. getFlag() must not be null, because equals
        // is called on it.
        if (inviteState.getFlag().equals("0")) {
            holder.operateButton.setText("加好友");
            holder.operateButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.operateButton.setBackgroundResource(R.drawable.add);
        } else if (inviteState.getFlag().equals("1") || inviteState.getFlag().equals("2")) {
            holder.operateButton.setText("已邀请  ");
            holder.operateButton.setTextColor(context.getResources().getColor(R.color.textview_gray));
            holder.operateButton.setBackgroundResource(R.drawable.transparent);
        } else if (inviteState.getFlag().equals("3")) {
            holder.operateButton.setText("邀请");
            holder.operateButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.operateButton.setBackgroundResource(R.drawable.invitebtn);
        } else if (inviteState.getFlag().equals("4")) {
            holder.operateButton.setText("已添加  ");
            holder.operateButton.setTextColor(context.getResources().getColor(R.color.textview_gray));
            holder.operateButton.setBackgroundResource(R.drawable.transparent);
        } else {
            holder.operateButton.setText("未知");
            holder.operateButton.setTextColor(context.getResources().getColor(R.color.textview_gray));
            holder.operateButton.setBackgroundResource(R.drawable.transparent);
        }

        // Each bind sets a new listener; on Android this also makes the button clickable again,
        // even after inviteFriends disabled it.
        holder.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags "3" (invite) and "0" (add) trigger a request; taps on rows with any
                // other flag do nothing.
                if (canAddFriends){
                    if("3".equals(inviteState.getFlag()))
                        inviteFriends(position, holder);
                    else if("0".equals(inviteState.getFlag()))
                        addFriend(position, holder);
                }else {
                    showGrowthTip("你的好友数量已达上限\n可以滑动删除好友哦~");
                }
            }
        });
    }

    /**
     * 邀请好友
     */
    private void inviteFriends(final int position, final InviteFriendViewHolder holder) {
        // The number is read at tap time from the position captured at bind time.
        String inviteNo = inviteStates.get(position).getInvateNo();
        final Dialog dialog = DialogUtils.creatRequestDialog(context, "正在加载...");
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        GrowUpService.getInstance(context).invatePeople(inviteNo,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonobject) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        try {
                            AppUtils.Trace(jsonobject.toString());
                            // sessioncode "2" opens the session dialog, with the retmsg text,
                            // instead of handling the result; this casts context to Activity, so
                            // the adapter must be built with an Activity for this path.
                            if ("2".equals(jsonobject.optString("sessioncode"))) {
                                String retmsg = jsonobject.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog((Activity) context, retmsg);
                            }else {
                                String resultData = jsonobject.toString();
                                if (!TextUtils.isEmpty(resultData)) {
                                    // The whole reply is parsed again as a CommonResponse. A
                                    // missing or empty retcode shows a data-error toast, and a
                                    // non-"0" retcode only shows the server's retmsg.
                                    CommonResponse response = JSON.parseObject(resultData, CommonResponse.class);
                                    if (response != null && !TextUtils.isEmpty(response.getRetcode())) {
                                        if ("0".equals(response.getRetcode())) {
                                            showGrowthTip(response.getRetmsg());
                                            // Changing the model, and not just the button, is what
                                            // keeps the invited state when this row is rebound or
                                            // scrolled back into view.
                                            inviteStates.get(position).setFlag("1");  // 说明已邀请过
                                            holder.operateButton.setText("已邀请  ");
                                            holder.operateButton.setTextColor(context.getResources().getColor(R.color.textview_gray));
                                            holder.operateButton.setBackgroundResource(R.drawable.transparent);
                                            // Disables only this holder's button; if the holder is
                                            // recycled and rebound, it becomes clickable again.
                                            holder.operateButton.setClickable(false);
                                        } else
                                            showGrowthTip(response.getRetmsg());
                                    } else
                                        showToast("数据错误");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int retcode, String retdesc) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showToast(retdesc);
                    }

                    @Override
                    public void onError(String errMsg) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }

    /**
     * 加好友
     */
    public void addFriend(final int position, final InviteFriendViewHolder holder) {
        // Same dialog handling as inviteFriends, but the contact's flag and the button are never
        // changed here, so after a request the row still shows its add-friend state.
        String addPhoneNo = inviteStates.get(position).getInvateNo();
        final Dialog dialog = DialogUtils.creatRequestDialog(context, "正在加载...");
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        GrowUpService.getInstance(context).addFriendApply(addPhoneNo, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                try {
                    AppUtils.Trace("添加好友" + jsonObject.toString());
                    int retcode = jsonObject.optInt("retcode");
                    // Only retcode 0 or 101 shows the reply message. Other codes, and a missing
                    // retcode (optInt gives 0), lead to: nothing shown for other codes, the tip
                    // for a missing one.
                    if (retcode == 0 || retcode == 101) {
                        showGrowthTip(jsonObject.optString("retmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int i, String s) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onError(String s) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    public static class InviteFriendViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        Button operateButton;

        public InviteFriendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_number);
            operateButton = (Button) itemView.findViewById(R.id.btn_operate);
        }
    }

    /**
     * Both helpers skip null or empty messages, so callers can pass server text directly without
     * checking it.
     */
    private void showToast(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void showGrowthTip(String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.createGrowthTipDialog(context, message, "我知道啦").show();
        }
    }
}
