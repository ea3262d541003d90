/*
 * Shows a recharge-failure page with refund guidance and the service phone from the base
 * activity's servicePhone. The bottom button closes the page with AppConfig.versionCode as its
 * result. The header back area closes it without setting one.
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
public class ErrorActivity extends LiactionBaseActivity {

	private TextView helpText ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_liaction_error_recharge_activity);		
		helpText = (TextView) findViewById(R.id.error_help);
		// The message is built at creation time, so it includes whatever servicePhone holds then.
		helpText.setText("温馨提示: 如已扣款,充值金额将在15个工作日内退还到您的账号,请耐心等待,如有更多疑问请咨询:"+servicePhone+"\n工作时间: 周一至周五09:00~18:00,节假日不处理合肥通问题");
		findViewById(R.id.bt_pay).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Returning AppConfig.versionCode as the result lets the caller see that this
				// page was closed with the button.
				setResult(AppConfig.versionCode);
				finish();
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backLay = (LinearLayout) findViewById(R.id.layout_header_back);
		backLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller receives Android's default RESULT_CANCELED.
				finish();
			}
		});
		titleText.setText("充值失败");
		
	}

}
