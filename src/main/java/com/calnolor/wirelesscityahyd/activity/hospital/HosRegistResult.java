/*
 * Shows the result of an appointment attempt. The flag extra "1" switches the layout to its
 * failure state, and any other value leaves the layout unchanged. Four public methods that take a
 * View navigate onward. backhome opens MainActivity. againAppoint and continueOrder just finish.
 * myOrder records hosflag "1" in HshConfigData and opens HospitalListActivity.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;

public class HosRegistResult extends HospitalListActivity {
	private LinearLayout backLayout;
	private LinearLayout successLayout;
	private SharedPreferences preferences;
	private Button againButton;
	private TextView messageView;
	private String flag;
	private ImageView iconView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs HospitalListActivity's own setup first; the layout set next is the one this screen
		// shows.
		super.onCreate(savedInstanceState);
		// 主布局
		setContentView(R.layout.activity_hospital_regis_resault);
		// 实例化组件
		successLayout = (LinearLayout) findViewById(R.id.succes);
		againButton = (Button) findViewById(R.id.again);
		messageView = (TextView) findViewById(R.id.message);
		// 返回按钮
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		iconView = (ImageView) findViewById(R.id.icon);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		// A missing flag extra makes getStringExtra return null, so the launcher must always
		// supply it.
		flag = getIntent().getStringExtra("flag").toString();

		// Only "1" changes the screen. It hides the success block, shows the retry button, and
		// swaps in the failure icon and message.
		if (flag.equals("1")) {
			successLayout.setVisibility(View.GONE);
			againButton.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.yyghsb);
			messageView.setText("预约失败，请稍后重试！");
		}
	}

	// 返回首页
	public void backhome(View view) {
		// Opens MainActivity and finishes this screen, so back from the main screen does not
		// return here.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	// 重新预约
	public void againAppoint(View view) {
		finish();
	}

	// 继续预约
	public void continueOrder(View view) {
		finish();
	}

	// 查看我的预约
	public void myOrder(View view) {
		Intent intent = new Intent(this, HospitalListActivity.class);
		Editor editor = preferences.edit();
		// The flag is committed before the list screen starts, so HospitalListActivity can read it
		// from the same preferences file when it opens; this screen stays on the back stack.
		editor.putString("hosflag", "1");
		editor.commit();
		startActivity(intent);
	}
}
