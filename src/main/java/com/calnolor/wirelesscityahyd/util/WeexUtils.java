/*
 * Opens Weex pages in WXPageActivity, renders them into a WXSDKInstance and reads JavaScript
 * bundles cached in the app's files directory. Both start methods reset prizeCnt in HshConfigData
 * when the URI mentions prizeCenter.js and default a missing scheme to http. isCacheFileExists and
 * loadJsFromCache locate the same file, named by getFilenameByUrl inside getFilesDir.
 */
package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.calnolor.wirelesscityahyd.weex.WXPageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public final class WeexUtils {
	
	/** Weex的category */
	public static final String WEEX = "com.calnolor.ahyd.intent.category.WEEX";

	/** WXSDKInstance的唯一标识 */
	public static final String INSTANCE_ID = "instanceId";
	
	/**
	 * Renders at full screen size; bundleUrl is the only entry passed through the options map.
	 */
	public static void renderPage(Context context, WXSDKInstance instance, String pageName, String renderUrl,
			String bundleUrl, String option) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("bundleUrl", bundleUrl);
		instance.render(pageName, renderUrl, options, option, WXViewUtils.getScreenWidth(context),
				WXViewUtils.getScreenHeight(context), WXRenderStrategy.APPEND_ASYNC);
	}
	
	/**
	 * 启动Weex页面
	 * 
	 * @param uri
	 * 				页面的URI
	 */
	public static void startWeexPage(Activity context, Uri uri) {
		String scheme = uri.getScheme();
		if (uri.toString().contains("prizeCenter.js")){
			SharedPreferences sp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			editor.putInt("prizeCnt",0);

			// 提交并保存数据
			editor.commit();
		}
		
		Uri.Builder builder = uri.buildUpon();
		// Only a URI with no scheme is changed; https or file URIs keep theirs.
		if (TextUtils.isEmpty(scheme)) {
			builder.scheme("http");
		}

		Intent intent = new Intent(context, WXPageActivity.class);
		intent.setData(builder.build());

		context.startActivity(intent);
	}
	
	/**
	 * Same steps as startWeexPage, for callers that hold a plain Context instead of an Activity.
	 */
	public static void startWeexPageContext(Context context, Uri uri) {
		String scheme = uri.getScheme();
		if (uri.toString().contains("prizeCenter.js")){
			SharedPreferences sp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			editor.putInt("prizeCnt",0);

			// 提交并保存数据
			editor.commit();
		}

		Uri.Builder builder = uri.buildUpon();
		if (TextUtils.isEmpty(scheme)) {
			builder.scheme("http");
		}

		Intent intent = new Intent(context, WXPageActivity.class);
		intent.setData(builder.build());

		context.startActivity(intent);
	}
	
	public static String loadJsFromCache(Context context, String url) {
		String filename = getFilenameByUrl(url);
		FileInputStream fin = null;
		// Any failure, such as a missing cache file, returns "" rather than null.
		String res = "";
		try {
			fin = context.openFileInput(filename);

			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);

			res = EncodingUtils.getString(buffer, "UTF-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean isCacheFileExists(Context context, String url) {
		File file = new File(getJsCacheFolder(context), getFilenameByUrl(url));
		return file.exists();
	}

	public static File getJsCacheFolder(Context context) {
		File cacheFolder = new File(context.getFilesDir().getAbsolutePath());
		AppUtils.Trace("$$$WXHttpUtil cacheFolder=" + cacheFolder.getAbsolutePath());
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}

		return cacheFolder;
	}

	public static String getFilenameByUrl(String url) {
		int startIdx = url.indexOf("/dist");
		int endIdx = url.indexOf(".js") + 3;
		String name = url.substring(startIdx, endIdx);
		return MD5Util.encrypt(name).toUpperCase();
	}

}
