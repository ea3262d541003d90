package com.calnolor.wirelesscityahyd.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 公司简介、版权声明
 */
public class AboutInfo extends BaseActivity{
	/**
	 * Static info page whose only control is a back button that finishes it.
	 */
	private RelativeLayout backButton8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_aboutinfo);
		backButton8 = (RelativeLayout) findViewById(R.id.back_login);
		backButton8.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				AboutInfo.this.finish();
			}
		});
	}

}
