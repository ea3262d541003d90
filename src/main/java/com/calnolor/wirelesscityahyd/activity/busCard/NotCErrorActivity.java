/*
 * Generic error page with a fixed layout; onCreate only sets the header title and makes the header
 * back area close the page.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;

// 出错提示界面
public class NotCErrorActivity extends LiactionBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liaction_layout_not_get_error_common);
		TextView titleText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backLay = (LinearLayout) findViewById(R.id.layout_header_back);
		backLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing sets no result, so a caller waiting for one gets the default
				// RESULT_CANCELED.
				finish();
			}
		});
		titleText.setText("出错啦");
	}
}
