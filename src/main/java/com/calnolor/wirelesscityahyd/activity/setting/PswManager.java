/*
 * Password settings menu. Back closes this screen, while the two handlers open the change-password
 * screen and the forgotten-password screen. Each handler starts a new activity and leaves this one
 * on the stack, so returning from either screen comes back here.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginforgetPSW;

/**
 * @ClassName: PswManager
 * @Description: 密码管理页面
 * 
 */

public class PswManager extends BaseActivity {

	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_pswmanager);
		backLayout=(RelativeLayout)findViewById(R.id.back_login);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void modifyPSW(View view) {
		Intent intent = new Intent(PswManager.this, ModifyPsw.class);
		startActivity(intent);
	}

	public void forgetPSW(View view) {
		Intent intent = new Intent(PswManager.this, LoginforgetPSW.class);
		startActivity(intent);
	}

}
