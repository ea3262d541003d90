/*
 * Shows the result page after a bill payment, based on the extras of the launching intent.
 * onCreate keeps those extras, and initViews reads their "flag" to choose between two views: a
 * phone-credit bill with its description and amount, or a notice that a payment SMS has been sent.
 * Each bottom button opens another screen and closes this one.
 */
package com.calnolor.wirelesscityahyd.activity.billPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;

public class BillSuccessActivity extends BaseActivity {

	TextView successText, contentText, titleText, desText, usernameText,
			payCountText;
	Button goBackButton, continueButton;
	LinearLayout successLayout;
	private Bundle payParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bll_activity_pay_success);
		payParams = new Bundle();
		// The empty Bundle from the line above is replaced by the caller's extras, so initViews
		// sees only "flag", "des" and "payCount" as the caller passed them.
		payParams = this.getIntent().getExtras();
		initViews();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backLay = (LinearLayout) findViewById(R.id.layout_header_back);
		backLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("支付成功");
		successText = (TextView) findViewById(R.id.pay_success_success);
		contentText = (TextView) findViewById(R.id.pay_success_content);
		titleText = (TextView) findViewById(R.id.pay_success_title);
		desText = (TextView) findViewById(R.id.pay_success_des);
		usernameText = (TextView) findViewById(R.id.pay_success_username);
		payCountText = (TextView) findViewById(R.id.pay_success_paycount);
		goBackButton = (Button) findViewById(R.id.pay_success_goback);
		continueButton = (Button) findViewById(R.id.pay_success_continue);
		successLayout = (LinearLayout) findViewById(R.id.pay_success_layout);
		// getString returns null for a missing key, so a caller that omits "flag" makes this call
		// throw; any value other than "1" goes to the SMS branch.
		if (payParams.getString("flag").equals("1")) {// 话费充值

			successText.setText("恭喜您！");
			contentText.setText("支付成功，您可以到 我的-账单 页面查看订单详情");
			titleText.setText("您的【话费充值】账单如下：");
			desText.setText(payParams.getString("des"));
			// The amount is shown as passed, with a yuan sign in front, e.g. "50" becomes "￥50".
			payCountText.setText("￥" + payParams.getString("payCount"));
		} else {
			// Hiding the success heading and the bill block leaves only the SMS notice on screen.
			successText.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			contentText.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
		}
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillSuccessActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing after starting the next screen takes this page off the back stack, so
				// Back from there does not return here.
				finish();
			}
		});

		continueButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillSuccessActivity.this,
						BillPayMain.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
