/*
 * Holds the client details sent with business requests. The version is read once, when the object
 * is built. The SIM identities are read on each call through a SimInfoManager set later, and the
 * network type through a new ConnectionManager each call. Ids, channel and resolution are plain
 * values set by the caller and are empty until then.
 */
package com.iflytek.yd.business;

import android.content.Context;
import android.os.Build;

import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.system.SimInfoManager;

/**
 * What a business request says about the client: its ids, the phone, the network and the version.
 */
public class AppConfig {
	private final Context mContext;
	private SimInfoManager mSimInfoManager;
	private String mBlcAid = "";
	private String mUid = "";
	private String mChannelId = "";
	private String mSymResolution = "";
	private String mVersion = "";

	public AppConfig(Context context) {
		// Keeps the application context when there is one, so this object does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		init(context);
	}

	/** Reads the app's version from its package. */
	public void init(Context context) {
		try {
			mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A missing package or any failed lookup leaves the version empty rather than null.
			mVersion = "";
		}
		if (mVersion == null) {
			mVersion = "";
		}
	}

	public void setSimInfoManager(SimInfoManager simInfoManager) {
		mSimInfoManager = simInfoManager;
	}

	public String getIMEI() {
		// Empty until setSimInfoManager is called.
		return mSimInfoManager == null ? "" : mSimInfoManager.getIMEI();
	}

	public String getIMSI() {
		return mSimInfoManager == null ? "" : mSimInfoManager.getIMSI();
	}

	/** The phone's own number. */
	public String getCaller() {
		return mSimInfoManager == null ? "" : mSimInfoManager.getPhoneNumber();
	}

	public String getApnType() {
		// Built on each call, so the answer reflects the network at that moment, such as "wifi" or
		// "none".
		return new ConnectionManager(mContext).getApnType();
	}

	public String getOSID() {
		// There is no separator, so release 4.4 gives "Android4.4".
		return "Android" + Build.VERSION.RELEASE;
	}

	public String getUserAgent() {
		return Build.MANUFACTURER + "|" + Build.MODEL;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getBlcAid() {
		return mBlcAid;
	}

	public void setBlcAppId(String aid) {
		mBlcAid = aid;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	/** The session id: the uid of this client. */
	public String getSid() {
		// Same value as getUid.
		return mUid;
	}

	public String getDownloadFromId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getDisplaySize() {
		return mSymResolution;
	}

	public void setSymResolution(String resolution) {
		mSymResolution = resolution;
	}
}
