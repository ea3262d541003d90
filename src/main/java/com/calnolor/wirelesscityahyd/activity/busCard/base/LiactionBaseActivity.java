package com.calnolor.wirelesscityahyd.activity.busCard.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.busCard.NotCErrorActivity;

/**
 * Base of the bus card screens: keeps the extras that the recharge steps hand on, routes a tapped
 * card to the screen in front (onNewIntent) and opens the error page.
 */
public class LiactionBaseActivity extends Activity {

	/** The values handed on to the next recharge step; the extras this screen was opened with. */
	protected Bundle app;
	protected Bundle extras;
	protected Intent chargeIntent = new Intent();
	protected String servicePhone;
	protected NfcAdapter nfcAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the screen was opened without extras.
		app = getIntent().getExtras();
		servicePhone = getString(R.string.liaction_service_phone);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			// SINGLE_TOP brings a tapped card back to this same screen through onNewIntent instead
			// of starting a new instance.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The intent must be mutable so the system can add the tag and its extras to it when
			// dispatching.
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
			// Only IsoDep cards are routed here, and only while the screen is in front. onPause
			// turns the dispatch off again.
			nfcAdapter.enableForegroundDispatch(this, pending, null,
					new String[][] { new String[] { IsoDep.class.getName() } });
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	/** True when a touch lands outside the text field that has the focus, so the keyboard can go. */
	public boolean shouldHideInput(View v, MotionEvent ev) {
		if (!(v instanceof EditText)) {
			return false;
		}
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// The event's coordinates are compared with the view's window position. A touch exactly on
		// an edge counts as inside.
		return ev.getX() < loc[0] || ev.getX() > loc[0] + v.getWidth()
				|| ev.getY() < loc[1] || ev.getY() > loc[1] + v.getHeight();
	}

	/** Opens the error page in place of the screen that failed. */
	public void handleError(Activity activity) {
		activity.startActivity(new Intent(activity, NotCErrorActivity.class));
		// The failed screen is finished so that going back from the error page does not return to
		// it.
		activity.finish();
	}
}
