package com.iflytek.yd.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class ConnectionManager {
	private final ConnectivityManager mConnectivity;

	public ConnectionManager(Context context) {
		mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Null when the service is unavailable or no network is active; every caller treats both
	 * alike.
	 */
	private NetworkInfo getActive() {
		return mConnectivity == null ? null : mConnectivity.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = getActive();
		return info != null && info.isConnected();
	}

	/** A ConnectivityManager.TYPE_* value, or -1 with no network. */
	public int getCurrentNetworkType() {
		NetworkInfo info = getActive();
		return info == null ? -1 : info.getType();
	}

	/** The APN of a mobile connection ("cmwap", "cmnet", ...), "wifi", or "none". */
	public String getApnType() {
		NetworkInfo info = getActive();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = info.getExtraInfo();
		// A mobile connection with no extra info reports "net"; lowercased so "CMWAP" and "cmwap"
		// compare equal.
		return apn == null ? "net" : apn.toLowerCase();
	}
}
