/*
 * Starts an APK update download: a lazily created shared instance takes a URL, and on Lollipop or
 * later without storage permission it stores a preference flag and requests that permission.
 * Otherwise it reports a permission result to native code and starts UpdateService with the app
 * name and URL as extras.
 */
package com.elmerex.video.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.elmerex.video.PermissionManager;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

public class AppUpdateObserver {
	
	private static AppUpdateObserver instance = null;
	public static final int Imessage_id = 0x101;
	public static Intent mUpdateIntent;
	public static String mUrl = null;
	
	private Context mContext = null;
	
	/**
	 * Captures VenusActivity.appActivity when constructed, so that activity must already be set
	 * before the first getInstance call.
	 */
	public AppUpdateObserver() {
		mContext = VenusActivity.appActivity;
	}
	public static AppUpdateObserver getInstance() {
		if (instance == null) {
			instance = new AppUpdateObserver();
		}

		return instance;
	}
	public void startAppUpdate(String url) {
		// The URL is stored statically before branching, so mUrl is set whether or not a
		// permission request is made.
		mUrl = url;
		if ((Util.GetSDK() >= Build.VERSION_CODES.LOLLIPOP)
				&& !PermissionManager.isGranted(PermissionManager.STORAGE)) {
			
			SharedPreferences.Editor editor = VenusActivity.getInstance().mSharePrefs.edit();
			editor.putInt("paperExternStoragePermission" , 3);
			editor.commit();
			
			PermissionManager
					.requestPermission(PermissionManager.STORAGE, 6);
		}else {
			PermissionManager.nativeSendPermissionResult(Util.buildInt8(
					(short) 6, (short) 1), "");
			startAppUpdateAction(url);
		}
	}
	public void startAppUpdateAction(String url) {
		mUpdateIntent = new Intent(mContext, UpdateService.class);
		String app_name = mContext.getResources().getString(
				mContext.getResources().getIdentifier("app_name", "string",
						mContext.getPackageName()));
		mUpdateIntent.putExtra("app_name", app_name);
		// 需要下载的APK地址
		mUpdateIntent.putExtra("app_url", url);
		// 开启一个新的服务，用来异步执行下载任务
		mContext.startService(mUpdateIntent);
	}
	
}
