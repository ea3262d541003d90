/*
 * Shows the outcome of a fuel-card payment from the "flag" extra: 0 shows the success title and a
 * fixed tip saying the payment SMS was sent, and 1 shows the failure title with the caller's "msg"
 * text. Both the header back area and the result button close the screen.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class RefuelBillDefeatedActivity extends BaseActivity {

	private Bundle extras;
	private TextView resultTip;
	private Button backButton6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuel_bill_defeated);
		resultTip = findViewById(R.id.tv_result_tip);
		backButton6 = findViewById(R.id.btn_result_back);
		
		backButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getExtras() is read without a null check, so every caller must pass the "flag" and, for
		// failures, "msg" extras.
		extras = getIntent().getExtras();
		TextView title = findViewById(R.id.login_title);
		RelativeLayout back = findViewById(R.id.back_login);
		// Bundle.getInt returns 0 for an absent key, so an intent with extras but no "flag" takes
		// the success branch; any value other than 0 or 1 leaves the title and tip as the layout
		// sets them and gives the header no click handler.
		switch (extras.getInt("flag")){
			case 0:
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				title.setText("支付成功");
				resultTip.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
				break;
			case 1:
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				title.setText("支付失败");
				// The failure text comes from the caller as is; a missing "msg" gives null and the
				// tip shows empty.
				resultTip.setText(extras.getString("msg"));
				break;
		}

	}
}
