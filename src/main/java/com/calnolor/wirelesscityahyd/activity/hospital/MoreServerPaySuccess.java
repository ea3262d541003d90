/*
 * Shows the outcome of a value-added service payment from the extras it was started with. A "flag"
 * of "1" fills in the paid bill from orderId, name, time and des. Any other value hides the
 * success title and the bill block and only says the payment SMS was sent. Both back controls
 * close the screen, and continue opens MoreServer before closing.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class MoreServerPaySuccess extends BaseActivity 
{
	TextView successTitle;
	TextView contentView;
	TextView titleView;
	TextView descView;
	TextView usernameView;
	TextView payCountView;
	TextView orderIdView;
	TextView productNameView;
	TextView timeView;
	Button   backButton;
	Button   continueButton;
	LinearLayout successLayout;
	
	/**
	 * Holds the intent's extras; initViews reads it, so initViews must run after the assignment in
	 * onCreate.
	 */
	private Bundle 			extras; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hospital_activity_pay_success);
		
		extras = new Bundle();
        // Replaces the empty bundle above with the intent's extras. These must include "flag",
        // since initViews calls equals on it.
        extras = getIntent().getExtras();	
		
        // 页面初始化
		initViews();
		
	}
	
	private void initViews()
	{
		TextView  header_title    = (TextView)findViewById(R.id.layout_header_text);
        LinearLayout header_backBtn = (LinearLayout)findViewById(R.id.layout_header_back);
        header_backBtn.setOnClickListener(new PaySuccessBackListener(this));
        header_title.setText("支付成功");
        successTitle   = (TextView)findViewById(R.id.pay_success_success);
		
        contentView   = (TextView)findViewById(R.id.pay_success_content);
		titleView   = (TextView)findViewById(R.id.pay_success_title);
		descView    = (TextView)findViewById(R.id.pay_success_des);
		usernameView    = (TextView)findViewById(R.id.pay_success_username);
		payCountView    = (TextView)findViewById(R.id.pay_success_paycount);
		backButton      = (Button)findViewById(R.id.pay_success_goback);
		continueButton   = (Button)findViewById(R.id.pay_success_continue);
		successLayout   = (LinearLayout)findViewById(R.id.pay_success_layout);
		orderIdView      = (TextView)findViewById(R.id.orderId);
		productNameView     = (TextView)findViewById(R.id.product_name);
		timeView             = (TextView)findViewById(R.id.longtime);
		
		// MoreServerPay and MoreServerPayType send "1" after the SDK reports payment;
		// MoreServerPayType sends "0" when SMS was chosen.
		if (extras.getString("flag").equals("1"))
		{
			successTitle.setText("恭喜您！");
			contentView.setText("支付成功，您可以到 我的订单 页面查看订单详情");
			titleView.setText("您的【增值服务】账单如下：");
			orderIdView.setText("订单编号："+extras.getString("orderId"));
			productNameView.setText("产品名称："+extras.getString("name"));
			timeView.setText("订单有效期："+extras.getString("time"));
			// des carries the price that the paying screen showed as its total.
			payCountView.setText("￥" + extras.getString("des"));
		}
		else
		{
			// On the SMS path the title and bill layout are removed rather than left empty.
			successTitle.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			contentView.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
			
		}
		backButton.setOnClickListener(new PaySuccessBackButtonListener(this));
		continueButton.setOnClickListener(new PaySuccessContinueListener(this));
		
	}

	/** The header's back: leaves the result. */
	static class PaySuccessBackListener implements View.OnClickListener {
		private final MoreServerPaySuccess activity;

		PaySuccessBackListener(MoreServerPaySuccess activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 返回: leaves the result. */
	static class PaySuccessBackButtonListener implements View.OnClickListener {
		private final MoreServerPaySuccess activity;

		PaySuccessBackButtonListener(MoreServerPaySuccess activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 继续: back to the list of services. */
	static class PaySuccessContinueListener implements View.OnClickListener {
		private final MoreServerPaySuccess activity;

		PaySuccessContinueListener(MoreServerPaySuccess activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the service list and then finishes, so this result page is not left in the
			// back stack behind it.
			activity.startActivity(new Intent(activity, MoreServer.class));
			activity.finish();
		}
	}
}
