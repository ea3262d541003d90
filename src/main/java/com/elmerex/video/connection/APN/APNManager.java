/*
 * Switches mobile data on or off through reflection. It reads the private mService field of the
 * ConnectivityManager and invokes setMobileDataEnabled(boolean) on that object. openAPN and
 * closeAPN repeat the same lookup and differ only in the flag they pass. Because the class extends
 * Activity, the system service comes from this activity's own context.
 */
package com.elmerex.video.connection.APN;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class APNManager extends Activity{
	Uri uri = Uri.parse("content://telephony/carriers");

	private APNManager instance = null;
	private ConnectivityManager connectivityManager = null;
	private String TAG = "APN";
	
	public APNManager() {
		
	}
	/**
	 * instance is a field of each object, so this always returns the object it is called on.
	 */
	public APNManager getInstance(){
		if(instance == null)
			instance = this;
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	// 打开APN
	public void openAPN() {
		// Activity.getSystemService needs an attached base context, so call this only after the
		// system has created the activity.
		connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> conMgrClass = Class.forName(ConnectivityManager.class
					.getName());
			Field iConMgrField = conMgrClass.getDeclaredField("mService");
			// 将mService设置为可访问
			iConMgrField.setAccessible(true);
			// 将可访问的iConMgrField赋值为mService,使iConMgr指向它的实例
			Object iConMgr = iConMgrField.get(connectivityManager);

			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Log.i(TAG, "class3:" + iConMgr.getClass().getName());

			// getDeclaredMethod searches only the runtime class of mService, so the method must be
			// declared on that class itself, not inherited.
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			// 将setMobileDataEnabled设置为可访问
			setMobileDataEnabledMethod.setAccessible(true);

			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, true);

		} catch (Exception e) {
			// Every failure (missing field or method, denied access, invocation error) is only
			// printed, so the caller gets no sign that the switch did not happen.
			e.printStackTrace();
		}

	}

	// 关闭APN
	public void closeAPN() {
		connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> conMgrClass = Class.forName(ConnectivityManager.class
					.getName());
			Field iConMgrField = conMgrClass.getDeclaredField("mService");
			// 将mService设置为可访问
			iConMgrField.setAccessible(true);
			// 将可访问的iConMgrField赋值为mService,使iConMgr指向它的实例
			Object iConMgr = iConMgrField.get(connectivityManager);

			// 获取iConMgr的类
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Log.i(TAG, "class3:" + iConMgr.getClass().getName());
			// 获取iConMgrClass类的setMobileDataEnabled方法
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, false);

		} catch (Exception e) {
			// As in openAPN, any failure is printed and then swallowed.
			e.printStackTrace();

		}
	}
}
