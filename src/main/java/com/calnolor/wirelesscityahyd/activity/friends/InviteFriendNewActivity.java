/*
 * onCreate reads the contacts into phoneFriends and asks the invite service for their states. On a
 * good answer showStates names each returned state after the contact with the same number, adds
 * its pinyin, and hands one list to the index bar, the adapter and the section decoration. A
 * session code of "2" shows the session dialog instead, and failures show a toast.
 */
package com.calnolor.wirelesscityahyd.activity.friends;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.friends.pinyin.PinyinUtils;
import com.calnolor.wirelesscityahyd.adapter.invitefriends.PhoneFriendAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.appwidget.IndexBar;
import com.calnolor.wirelesscityahyd.appwidget.decoration.SectionDecoration;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteNoResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetPhoneNumberFromMobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请有礼: the phone's contacts with their invite state from the invite service, sorted and indexed
 * by the pinyin of their names; a contact not yet invited is invited from its row. The invite
 * records open from the header.
 */
public class InviteFriendNewActivity extends BaseActivity {

    /**
     * An ArrayList because the header's click passes it on as a parcelable list; it holds the
     * phone's contacts, not the server's answer.
     */
    private final ArrayList<PhoneFriendInfo> phoneFriends = new ArrayList<PhoneFriendInfo>();
    /**
     * The server's states, rebuilt by showStates; the index bar, adapter and decoration all hold
     * this same list.
     */
    private final List<InviteState> inviteStates = new ArrayList<InviteState>();
    private RecyclerView friendList;
    private LinearLayoutManager layoutManager;
    private IndexBar indexBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_new);
        setHeader(getString(R.string.invite_friends), getString(R.string.invite_record), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendNewActivity.this, InviteRecordActivity.class);
                // Sends the contacts as read, in the order readContacts gave them.
                intent.putParcelableArrayListExtra("mPhoneFriendsData", phoneFriends);
                startActivity(intent);
            }
        });
        friendList = (RecyclerView) findViewById(R.id.rv_phone_friends);
        layoutManager = new LinearLayoutManager(this);
        friendList.setLayoutManager(layoutManager);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
        emptyView = (TextView) findViewById(R.id.tv_no_friend);
        // Contacts are read before loadInviteStates, which checks whether there are any and sends
        // them.
        phoneFriends.addAll(readContacts(this));
        loadInviteStates();
    }

    /** The phone's contacts, with their numbers cleaned of spaces, "+86" and hyphens. */
    static List<PhoneFriendInfo> readContacts(android.content.Context context) {
        List<PhoneFriendInfo> contacts = new ArrayList<PhoneFriendInfo>();
        // Each map's "name" and "phoneNumber" are copied as they come; no other key is read.
        for (Map<String, String> contact : GetPhoneNumberFromMobile.getInstance(context).ReadAllContacts()) {
            PhoneFriendInfo info = new PhoneFriendInfo();
            info.setFriendName(contact.get("name"));
            info.setPhoneNumber(contact.get("phoneNumber"));
            contacts.add(info);
        }
        return contacts;
    }

    private void loadInviteStates() {
        // With no contacts nothing is sent and only the empty notice shows.
        if (phoneFriends.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "加载中...");
        // The dialog is shown only while the activity is not finishing, but every callback
        // dismisses it.
        if (!isFinishing()) {
            dialog.show();
        }
        ServiceApi.getInstance(this).getInviteNo(phoneFriends, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                // A session code of "2" ends here with the session dialog and leaves the list
                // unbuilt.
                if ("2".equals(response.optString("sessioncode"))) {
                    AppUtils.getInstance().showSessionDialog(InviteFriendNewActivity.this, response.optString("retmsg"));
                    return;
                }
                InviteNoResponse answer = JSON.parseObject(response.toString(), InviteNoResponse.class);
                // Only retcode "0" with data builds the list; otherwise the toast shows retmsg or,
                // without one, a fixed text.
                if (answer != null && "0".equals(answer.getRetcode()) && answer.getRetdata() != null) {
                    showStates(answer.getRetdata());
                } else {
                    Toast.makeText(InviteFriendNewActivity.this, answer == null || TextUtils.isEmpty(answer.getRetmsg())
                            ? "数据错误" : answer.getRetmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(InviteFriendNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                Toast.makeText(InviteFriendNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showStates(List<InviteState> states) {
        inviteStates.clear();
        for (InviteState state : states) {
            for (PhoneFriendInfo friend : phoneFriends) {
                // Matching is exact text equality, taking the first contact with that number; a
                // state with no match is still added, without a name or pinyin.
                if (friend.getPhoneNumber().equals(state.getInvateNo())) {
                    state.setInvateName(friend.getFriendName());
                    state.setNamePinYin(PinyinUtils.toPinyin(friend.getFriendName()));
                    break;
                }
            }
            inviteStates.add(state);
        }
        // The empty notice follows the server's list, not the contacts.
        emptyView.setVisibility(inviteStates.isEmpty() ? View.VISIBLE : View.GONE);
        // The bar is set up only after inviteStates is filled, and shares the list's layout
        // manager.
        indexBar.setHintTextView((TextView) findViewById(R.id.tv_side_bar_hint))
                .setNeedRealIndex(false)
                .setLayoutManager(layoutManager)
                .setSourceData(inviteStates);
        // Adapter and decoration get the same list object, so both show it in the same order.
        friendList.setAdapter(new PhoneFriendAdapter(this, inviteStates));
        friendList.addItemDecoration(new SectionDecoration(this, inviteStates));
    }
}
