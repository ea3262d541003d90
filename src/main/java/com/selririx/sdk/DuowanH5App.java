/*
 * Application subclass that starts the X5 web engine and the background whitelist download when
 * the process is created, then sets the duowanAppInited flag. DuowanH5Sdk reads that flag before
 * opening the game screen. Both calls only start asynchronous work, so the flag does not mean
 * either has finished.
 */
package com.selririx.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class DuowanH5App extends Application{

	/**
	 * Set and cleared by H5Activity, and read by DuowanH5Sdk.shareReturn.
	 */
	public static boolean isRunning = false;
	/**
	 * Stays false if the app's manifest does not use this class, which DuowanH5Sdk.startGame
	 * checks.
	 */
	public static boolean duowanAppInited = false;
	private static final String TAG = "SelriRix";
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}
	
	public void init(Context context) {
		QbSdk.setDownloadWithoutWifi(true);//非wifi情况下，主动下载x5内核
		QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {			
			@Override
			public void onViewInitFinished(boolean x5Loaded) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				Log.d(TAG, "QbSdk onViewInitFinished,return: " + x5Loaded);
			}			
			@Override
			public void onCoreInitFinished() {
				Log.d(TAG, "QbSdk onCoreInitFinished");
			}
		});
		DomainWhiteList.loadWhiteList();
		duowanAppInited = true;
	}

}
