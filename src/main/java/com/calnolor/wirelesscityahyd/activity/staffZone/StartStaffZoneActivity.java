/*
 * Screen where a staff survey is answered. prePager closes it, and commitAsk asks for confirmation
 * in a dialog: its confirm button opens the StaffZoneActivity list, while cancel or the back key
 * only closes the dialog.
 */
package com.calnolor.wirelesscityahyd.activity.staffZone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.AppUtils;

public class StartStaffZoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_staff_zone);
		initData();
		initViews();
	}

	private void initViews() {
	}

	private void initData() {
	}

	public void prePager(View view) {
		finish();
	}

	public void commitAsk(View view) {
		showConfirmDialog();
	}

	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_staff_zone_message);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 82% of the screen width, truncated to an int, so a 1080-pixel screen gives
		// 885.
		lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
		lp.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// Back dismisses the dialog and consumes the key, while other keys return false so default
		// handling goes on; outside touches were already disabled.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});

		TextView dialogContent = (TextView) dialog
				.findViewById(R.id.dialog_message_label);
		TextView goonView = (TextView) dialog.findViewById(R.id.queren);
		TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);

		goonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This activity is not finished, so it stays beneath the new list screen.
				Intent intent = new Intent(StartStaffZoneActivity.this, StaffZoneActivity.class);
				startActivity(intent);
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Showing a dialog on a finishing activity can throw, because its window is going away, so
		// the dialog is skipped then.
		if (!isFinishing()) {
			dialog.show();
		}
	}
}
