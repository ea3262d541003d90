/*
 * Shows a payment-success summary whose texts come from the intent extras "title", "name",
 * "number", "payCount" and "button". It offers two ways forward. Go back opens MainActivity.
 * Continue opens the game or living-pay main screen, chosen by the "type" extra. Each button
 * finishes this activity right after starting the next one, so Back from there does not return to
 * this summary.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.LivingPayMainActivity;

public class SuccessActivity extends BaseActivity {
	TextView successText;
	TextView contentText;
	TextView titleText;
	TextView numberText;
	TextView usernameText;
	TextView payCountText;
	Button goBackButton;
	Button continueButton;
	LinearLayout payLayout;
	private Bundle extras;
	private String payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// The empty Bundle is replaced at once by the intent's extras, so extras ends up as
		// whatever the caller attached.
		extras = new Bundle();
		extras = getIntent().getExtras();
		initViews();
	}

	/**
	 * Must run after setContentView, because every lookup here resolves ids inside
	 * activity_pay_success. It also relies on extras already being set, since it reads from it.
	 */
	private void initViews() {
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessActivity.this.finish();
			}
		});
		headerText.setText("支付成功");
		successText = (TextView) findViewById(R.id.pay_success_success);
		contentText = (TextView) findViewById(R.id.pay_success_content);
		titleText   = (TextView) findViewById(R.id.pay_success_title);
		numberText  = (TextView) findViewById(R.id.pay_success_number);
		usernameText = (TextView) findViewById(R.id.pay_success_username);
		payCountText = (TextView) findViewById(R.id.pay_success_paycount);
		goBackButton = (Button) findViewById(R.id.pay_success_goback);
		continueButton = (Button) findViewById(R.id.pay_success_continue);
		payLayout   = (LinearLayout) findViewById(R.id.pay_success_layout);
		titleText.setText(extras.getString("title"));
		usernameText.setText(extras.getString("name"));
		numberText.setText(extras.getString("number"));
		payCountText.setText(extras.getString("payCount"));
		// The continue button's label comes from the caller. One screen can therefore name the
		// follow-up action for both the game and the living-pay flow.
		continueButton.setText(extras.getString("button"));
		// Read once here and compared later in the continue listener, where the match against
		// "game" or "life" is exact and case-sensitive.
		payType = extras.getString("type") ;
		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goBackIntent = new Intent(SuccessActivity.this, MainActivity.class);
				SuccessActivity.this.startActivity(goBackIntent);
				// finish() follows startActivity so this summary is removed from the back stack.
				// Back from MainActivity then does not reopen it.
				SuccessActivity.this.finish();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent continueIntent = null;
				// "game" leads to GameMainActivity and "life" to LivingPayMainActivity. The chosen
				// screen replaces this one in the same way as go back.
				if(payType.equals("game")){
					continueIntent = new Intent(SuccessActivity.this, GameMainActivity.class);
				}else if(payType.equals("life")){
					continueIntent = new Intent(SuccessActivity.this, LivingPayMainActivity.class);
				}
				SuccessActivity.this.startActivity(continueIntent);
				SuccessActivity.this.finish();
			}
		});
	}
}
