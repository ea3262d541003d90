package com.calnolor.wirelesscityahyd.config;

import android.os.Environment;

import java.io.File;

public final class AppConfig2 {

	public static int versionCode = 23;
	public static String weexBaseUrl = "https://resources.example:8445/publish/clt/resource/weex/408"; //weex 基础资源路径


	public static int debugMode = 0;

	public static String wechatAppId = "YOUR_WECHAT_APP_ID";

	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	public static String weiboAppInfoUrl = "http://open.weibo.com/apps/YOUR_APP_ID/info/advanced";

	public static String getDatabaseDir(){
		String dbDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dbDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hlifeDatabase/";
			File folder = new File(dbDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}else{
			dbDir = "/data/data/com.calnolor.wirelesscityahyd/database/hlifeDatabase/";
			File folder = new File(dbDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}

		return dbDir;
	}
}
