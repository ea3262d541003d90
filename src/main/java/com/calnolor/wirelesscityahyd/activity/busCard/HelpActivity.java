/*
 * Static help page. It sets the header title, makes the header back area close the page, and shows
 * refund guidance with the phone number from the base activity's servicePhone.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;

public class HelpActivity extends LiactionBaseActivity {
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_liaction_help_activity);
		TextView titleText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backLay = (LinearLayout) findViewById(R.id.layout_header_back);
		backLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText("帮助");
		phoneText = (TextView)findViewById(R.id.liaction_help_phone);		
		// The message includes servicePhone, read from the base activity when the page is created.
		phoneText.setText("温馨提示:充值失败,如已扣款,充值金额将在15个工作日内退还到您的账号,请耐心等待,如有更多疑问请咨询:"+servicePhone+"\n工作时间: 周一至周五09:00~18:00,节假日不处理合肥通问题");
	}

}
