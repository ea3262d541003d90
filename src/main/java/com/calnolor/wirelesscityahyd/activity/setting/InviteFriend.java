/*
 * Shows the invite-friends layout; the only wired behavior is that the back_login control finishes
 * the activity and returns to the screen that opened it.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 邀请好友
 */
public class InviteFriend extends BaseActivity {	
	private RelativeLayout backButton11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_invitefriend);
		backButton11 = (RelativeLayout) findViewById(R.id.back_login);
		backButton11.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				InviteFriend.this.finish();
			}
		});
	}
	
}
