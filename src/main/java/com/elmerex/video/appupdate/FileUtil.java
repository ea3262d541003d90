/*
 * Prepares the local target file for a downloaded APK and looks up the app's label and package
 * name through the package manager of VenusActivity.appActivity. createFile refreshes the static
 * name fields first. Then, only when external storage is mounted, it fills updateDir and
 * updateFile and makes sure both exist on disk. The static fields are shared with other classes,
 * such as the receiver that builds its action from updatePackageName.
 */
package com.elmerex.video.appupdate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	/**
	 * 更新文件相关
	 */
	// 文件存储
	public static File updateDir = null;
	// 更新文件
	public static File updateFile = null;
	/***********
	 * 更新APK相关的常量
	 ************/
	// 获取包名
	public static String updatePackageName = "sample";
	// app名称
	public static String updateAppName = "WRP应用示例客户端";
	// 下载应用存放的目录名称
	public static String downloadDir = "download_update";

	// 创建文件
	public static void createFile(String pManName) {
		// 先获取apk的包名
		updatePackageName = getPackageName();
		updateAppName = getApplicationName() + "客户端";

		// When storage is not mounted, updateDir and updateFile keep their earlier values, which
		// are null before any successful call.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {

			updateDir = new File(Environment.getExternalStorageDirectory() + "/"
					+ downloadDir);
			// For pManName "demo" this gives <external root>/download_update/demo.apk.
			updateFile = new File(updateDir + "/" + (pManName + ".apk"));

			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					// A failed create is only logged, and updateFile still points at the path.
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Looks up ApplicationInfo with no extra flags and returns its label as a String.
	 */
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = VenusActivity.appActivity
					.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					VenusActivity.appActivity.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		Util.Trace("===getApplicationName==@@@==applicationName="
				+ applicationName);
		return applicationName;
	}

	public static String getPackageName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = VenusActivity.appActivity
					.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					VenusActivity.appActivity.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String packageName = (String) applicationInfo.packageName;
		Util.Trace("===getPackageName==@@@==packageName=" + packageName);
		return packageName;
	}
}
