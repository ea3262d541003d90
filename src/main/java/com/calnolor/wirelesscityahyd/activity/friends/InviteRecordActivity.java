/*
 * Shows the invite records in two tabs. Each tab puts a new InviteRecordFragment into the
 * container, with the tab's label and the same contact list as arguments. The contact list comes
 * from the intent under "mPhoneFriendsData". When that extra is absent, the list is read from the
 * phone through InviteFriendNewActivity.readContacts. It is kept in phoneFriends and handed to
 * every fragment. onCreate must find both tabs before its first call to show, because show marks
 * them selected.
 */
package com.calnolor.wirelesscityahyd.activity.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.fragment.InviteRecordFragment;

import java.util.ArrayList;

/**
 * 邀请记录: the friends who joined (邀请成功) and those invited (已邀请), each tab a list of records
 * named from the phone's contacts.
 */
public class InviteRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The label text is also the dataType argument that the fragment receives, so editing these
     * strings changes what InviteRecordFragment is given.
     */
    private static final String SUCCEEDED = "邀请成功";
    private static final String INVITED = "已邀请";

    private ArrayList<PhoneFriendInfo> phoneFriends;
    private TextView succeededTab;
    private TextView invitedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        setHeader(getString(R.string.invite_record));
        // This is null when the opener passed no list, and the fallback below then builds one from
        // the contacts.
        phoneFriends = getIntent().getParcelableArrayListExtra("mPhoneFriendsData");
        if (phoneFriends == null) {
            phoneFriends = new ArrayList<PhoneFriendInfo>(InviteFriendNewActivity.readContacts(this));
        }
        succeededTab = (TextView) findViewById(R.id.tv_invite_success);
        invitedTab = (TextView) findViewById(R.id.tv_invite_sent);
        succeededTab.setOnClickListener(this);
        invitedTab.setOnClickListener(this);
        show(SUCCEEDED);
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs register this listener, so any view other than the succeeded tab
        // stands for the invited tab.
        show(v == succeededTab ? SUCCEEDED : INVITED);
    }

    private void show(String dataType) {
        // The label is compared with each constant, so exactly one of the two tabs ends up
        // selected.
        succeededTab.setSelected(SUCCEEDED.equals(dataType));
        invitedTab.setSelected(INVITED.equals(dataType));
        Bundle args = new Bundle();
        args.putString("dataType", dataType);
        args.putParcelableArrayList("mPhoneFriendsData", phoneFriends);
        Fragment records = new InviteRecordFragment();
        records.setArguments(args);
        // replace removes the previous tab's fragment, so every tab switch builds and shows a
        // fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_invite_records, records).commit();
    }
}
