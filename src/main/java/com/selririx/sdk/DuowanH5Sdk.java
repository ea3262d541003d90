/*
 * Entry point used by the host activity. getInstance returns one shared object and rebinds it to
 * the caller's activity. startGame opens H5Activity with the caller's Bundle as extras, and
 * shareReturn forwards a number to the page's script while that activity is running.
 */
package com.selririx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selririx.sdk.engine.H5Activity;

public class DuowanH5Sdk {

	/**
	 * Keys of the Bundle extras that H5Activity reads.
	 */
	public class SDKParams {
		public static final String PARAM_ORIENTATION = "ORIENTATION";
		public static final String PARAM_URL = "URL";
	}

	/**
	 * Values for PARAM_ORIENTATION; H5Activity compares them ignoring case.
	 */
	public class Orientaion {
		public static final String VERTICAL = "vertical";
		public static final String HORIZONTAL = "horizontal";
	}

	Activity mContext;
	static DuowanH5Sdk instance;

	public static DuowanH5Sdk getInstance(Activity context) {
		if (instance == null) {
			instance = new DuowanH5Sdk();
		}
		// Each call replaces the stored activity, so the shared instance uses whichever activity
		// called last.
		instance.mContext = context;
		return instance;
	}

	public void startGame(Bundle savedInstanceState) {
		// Shows a toast instead of launching when DuowanH5App.init has not run.
		if (!DuowanH5App.duowanAppInited) {
			Toast.makeText(mContext, "read the txt to know about how to initialize DuowanApp", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(mContext, H5Activity.class);
			// The Bundle must carry PARAM_URL and may carry PARAM_ORIENTATION; H5Activity reads
			// both from these extras.
			intent.putExtras(savedInstanceState);
			mContext.startActivity(intent);
		}
	}

	public void shareReturn(int number){
		if (DuowanH5App.isRunning) {
			// mInstance is the most recently created H5Activity; the number is sent as a string
			// argument.
			H5Activity.mInstance.callJS("shareReturn", "" + number);
		}
	}
}
