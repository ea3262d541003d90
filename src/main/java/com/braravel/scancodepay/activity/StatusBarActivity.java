package com.braravel.scancodepay.activity;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Base of the scan-to-pay screens: colours the status bar in the module's theme colour.
 */
public class StatusBarActivity extends Activity {

	protected void setStatusBarColor(int colorRes) {
		// Window.setStatusBarColor exists only from API 21; older devices keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(getResources().getColor(colorRes));
		}
	}
}
