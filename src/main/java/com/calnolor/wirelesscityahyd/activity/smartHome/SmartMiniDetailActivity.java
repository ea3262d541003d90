/*
 * Shows product details for the mini gateway. The software version label is filled from the
 * inherited currentSoftVersion, and the back area closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

/**
 * @describe mini网关产品详情
 */
public class SmartMiniDetailActivity extends SmartHomeBaseActivity {

	/** 返回键 */
	private RelativeLayout backLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_smart_mini_detail;
	}

	@Override
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_login);// 返回键
		// This label keeps whatever text the layout gives it; only the software version is set in
		// code.
		TextView nameText = (TextView) findViewById(R.id.product_name);// 产品型号
		TextView softText = (TextView) findViewById(R.id.product_softVersion);// 软件版本
		softText.setText(currentSoftVersion);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void bindListeners() {

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
