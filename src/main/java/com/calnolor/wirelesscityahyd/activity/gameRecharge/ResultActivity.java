/*
 * Shows the result of a payment attempt, chosen by the integer extra "flag". A value of 0 sets the
 * success header and a fixed tip about the payment text message. A value of 1 sets the failure
 * header and shows the "msg" extra as the tip. Any other value leaves the layout's default texts,
 * and then only the bottom button closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class ResultActivity extends BaseActivity {
	private TextView tipText;
	private Button backButton;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		tipText = (TextView) findViewById(R.id.tv_result_tip);
		backButton = (Button) findViewById(R.id.btn_result_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ResultActivity.this.finish();
			}
		});
		
		extras = getIntent().getExtras();
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		
		// Bundle.getInt returns 0 when the key is absent, so an intent without "flag" takes the
		// success branch.
		switch (extras.getInt("flag")) {
		case 0:
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResultActivity.this.finish();
				}
			});
			headerText.setText("支付成功");
			tipText.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
			break;
		case 1:
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResultActivity.this.finish();
				}
			});
			headerText.setText("支付失败");
			// A missing "msg" gives null from getString, and the tip is then set to null.
			String errDes = extras.getString("msg");
			tipText.setText(errDes);
			break;
		
		default:
			break;
		}
	}
}
