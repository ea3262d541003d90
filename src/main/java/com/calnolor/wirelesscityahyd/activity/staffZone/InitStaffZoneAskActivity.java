/*
 * Start screen of a staff survey; startAsk, bound as a click handler, opens StartStaffZoneActivity
 * on top of it without finishing this screen.
 */
package com.calnolor.wirelesscityahyd.activity.staffZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnolor.wirelesscityahyd.R;

public class InitStaffZoneAskActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_staff_zone_ask);
	}
	
	public void startAsk(View view){
		Intent intent = new Intent(this, StartStaffZoneActivity.class);
		startActivity(intent);
	}
	
}
