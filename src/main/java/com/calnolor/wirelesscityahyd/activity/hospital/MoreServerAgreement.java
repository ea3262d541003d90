/*
 * Shows the medical service user agreement screen, with a fixed title and a back button that
 * finishes the activity; MoreServerOrder opens it from its agreement label.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class MoreServerAgreement extends Activity {

	private TextView titleLabel;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_agreement);

		titleLabel = (TextView) findViewById(R.id.title_label);
		backImage = (ImageView) findViewById(R.id.back_imgview);

		// The agreement text itself comes from the layout; only the title is set in code.
		titleLabel.setText("医疗服务业务用户服务协议");

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
