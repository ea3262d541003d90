/*
 * Confirms a feedback submission. Back returns to FeedBack, while the close control also finishes
 * FeedBack through its static instance.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

//反馈成功页面
public class FeedbackSuccess extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_success);
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackSuccess.this.finish();
			}
		});
		TextView closeButton = (TextView) findViewById(R.id.gb);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Depends on FeedBack.instance having been set in FeedBack.onCreate before this
				// screen opened.
				FeedBack.instance.finish();
				FeedbackSuccess.this.finish();
			}
		});
		
	}
}
