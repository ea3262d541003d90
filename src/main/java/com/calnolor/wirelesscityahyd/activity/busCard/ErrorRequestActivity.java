/*
 * The same failure page as ErrorActivity, plus a message passed in by the caller. onCreate fills
 * the help text with servicePhone and the tip with the "info" extra. The button returns
 * AppConfig.versionCode as the result, and the header back area closes the page without one.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;

/**
 * 
 *充值失败界面
 *
 */
public class ErrorRequestActivity extends LiactionBaseActivity {

	private TextView tipText , helpQText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_liaction_error_request_activity);		
		tipText = (TextView)findViewById(R.id.liaction_error_request_tip);
		helpQText = (TextView) findViewById(R.id.error_help_q);
		helpQText.setText("温馨提示: 如已扣款,充值金额将在15个工作日内退还到您的账号,请耐心等待,如有更多疑问请咨询:"+servicePhone+"\n工作时间: 周一至周五09:00~18:00,节假日不处理合肥通问题");

		// The launching intent must carry extras, since getExtras is used directly; a missing
		// "info" key leaves the tip empty.
		tipText.setText(getIntent().getExtras().getString("info"));
		findViewById(R.id.bt_pay).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(AppConfig.versionCode);
				finish();
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backLay = (LinearLayout) findViewById(R.id.layout_header_back);
		backLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no setResult, the caller gets the default RESULT_CANCELED rather than
				// versionCode.
				finish();
			}
		});
		titleText.setText("充值失败");
		
	}

}
