/*
 * Holds the shared request setup for the API classes: static device fields filled once by the
 * constructor, a signing step, and two POST senders built on OkHttpUtils. getInstance must run
 * before any post, because the constructor sets appContext, baseUrl, the device fields and prefs,
 * which post and buildAuthMd5 read. Each post checks connectivity and adds the common WD_* fields
 * and the stored city. When the "havelogin" preference is "true" it adds login data, and it then
 * adds an "encrypt" digest built from the URL path and device fields before sending and handing
 * the response to the callback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.Base64;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求接口调用工具类
 */
public class HttpHelper {

	private static Context appContext;
	private static String baseUrl;
	public static String deviceId = "";
	public static String clientType = "03";
	public static String userAgent = "";
	public static String deviceModel = "";
	public static String appVersion = "";
	public static String channel = "M301001";
	public static String resolution = "";
	public static String cpId = "000000";
	public static String city = "合肥";
	public static String loginName = "";
	public static SharedPreferences prefs;

	private static WebView webView;
	private static HttpHelper instance = null;

	private HttpHelper(Context context) {
		appContext = context.getApplicationContext();
		try {
			baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Device id, user agent, model, version and resolution are captured once here and reused
		// by every later request.
		deviceId = MyApplication.getInstance().getUuid();
		userAgent = getUserAgent();
		deviceModel = Build.MODEL;
		appVersion = AppUtils.getVersionName(appContext);
		resolution = MyApplication.resolution;
		prefs = appContext.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
	}

	public static HttpHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HttpHelper(context);
		}

		return instance;
	}

	/**
	 * Creates a WebView only while no user agent is cached, so later calls just return the stored
	 * string.
	 */
	public static String getUserAgent() {

		if (TextUtils.isEmpty(userAgent)) {
			webView = new WebView(appContext);
			userAgent = webView.getSettings().getUserAgentString();
		}
		return userAgent;
	}

	public static String buildAuthMd5(String url) {
		String path = url.substring(baseUrl.length());
		// The login name is read from preferences whatever the "havelogin" flag says, and is empty
		// when none is stored.
		loginName = prefs.getString("username", "");
		String auth = path
				+ "?WD_CP_ID="
				+ cpId
				+ "&WD_VERSION="
				+ appVersion
				+ "&WD_CHANNEL="
				+ channel
				+ "&WD_UA="
				+ userAgent
				+ "&WD_UUID="
				+ deviceId
				+ "&loginName="
				+ loginName
				+ "&salt="
				+ "YOUR_AUTH_SALT";

		String authMd5 = Md5Util.md5(auth);
		AppUtils.Trace("authMd5==" + authMd5);

		return authMd5;
	}

	public static void post(String url, Map<String, String> params,
			ApiCallback callback) {
		if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		// A null map is replaced with a new one, and a given map is changed in place, so the
		// caller's map gains all the common fields.
		if (params == null) {
			params = new HashMap<String, String>();
		} else {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				AppUtils.Trace("HttpUtilskey:" + entry.getKey() + " value:"
						+ entry.getValue());
			}
		}

		// Preferences are read again on each call, so a changed city or login state applies from
		// the next request.
		prefs = appContext.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		city = prefs.getString("city", "合肥");
		params.put("WD_UUID", deviceId);
		params.put("WD_CLIENT_TYPE", clientType);
		params.put("WD_UA", userAgent);
		params.put("WD_SYSTEM", deviceModel);
		params.put("WD_VERSION", appVersion);
		params.put("WD_CHANNEL", channel);
		params.put("WD_RESOLUTION", resolution);
		params.put("WD_CP_ID", cpId);
		params.put("WD_CITY", city);

		if (prefs.getString("havelogin", "false").equals("true")) {
			String username = prefs.getString("username", "");
			String ukey = prefs.getString("ukey", "");
			String phpsid = prefs.getString("hSessionId", "");
			// getString with an empty default does not return null here, so hSessionId is sent on
			// every logged-in request, as an empty string when none is stored.
			if (phpsid != null) {
				params.put("hSessionId", phpsid);
			}
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(ukey)) {
				// The login name and ukey are joined as "loginName=...&ukey=...", RSA-encrypted
				// and Base64-encoded into "aoeString". This step is skipped if either value is
				// empty.
				String sourceString = "loginName=" + username + "&ukey=" + ukey;
				String tem = Base64.encode(RSAUtil.encrypt(sourceString));
				AppUtils.Trace("$$$ tem==" + tem);
				params.put("aoeString", tem);
			}
		}

		// The digest is computed last and covers only the path and the fields named in
		// buildAuthMd5, not the request parameters.
		params.put("encrypt", buildAuthMd5(url));

		AppUtils.Trace("HttpUtils" + params.toString());
		// appendParams builds this URL only for the trace log; the request itself passes the
		// params to OkHttpUtils.
		AppUtils.Trace("$$$httpUrl=" + appendParams(url, params));

		OkHttpUtils.post().url(url).params(params).build().execute(callback);
	}

	public static void postWithFile(String url, Map<String, String> params,
			ApiCallback callback, String path) {
		if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		if (params == null) {
			params = new HashMap<String, String>();
		} else {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				AppUtils.Trace("HttpUtilskey:" + entry.getKey() + " value:"
						+ entry.getValue());
			}
		}
		prefs = appContext.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		city = prefs.getString("city", "合肥");
		params.put("WD_UUID", deviceId);
		params.put("WD_CLIENT_TYPE", clientType);
		params.put("WD_UA", userAgent);
		params.put("WD_SYSTEM", deviceModel);
		params.put("WD_VERSION", appVersion);
		params.put("WD_CHANNEL", channel);
		params.put("WD_RESOLUTION", resolution);
		params.put("WD_CP_ID", cpId);
		params.put("WD_CITY", city);

		// Unlike post, this method adds no hSessionId.
		if (prefs.getString("havelogin", "false").equals("true")) {
			String username = prefs.getString("username", "");
			String ukey = prefs.getString("ukey", "");
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(ukey)) {
				String sourceString = "loginName=" + username + "&ukey=" + ukey;
				String tem = Base64.encode(RSAUtil.encrypt(sourceString));
				AppUtils.Trace("$$$ tem==" + tem);
				params.put("aoeString", tem);
			}
		}
		params.put("encrypt", buildAuthMd5(url));

		// 文件存在时以Base64内容上传
		File middle_pic = new File(path);
		// When the file exists, its whole content is Base64-encoded into the "content" parameter.
		// A missing file is skipped without notice and the request is still sent.
		if (middle_pic.exists()) {
			String str = AppUtils.encodeBase64File(middle_pic.getPath());
			params.put("content", str);
		}

		OkHttpUtils.post().url(url).params(params).build().execute(callback);

	}

	private static String appendParams(String url, Map<String, String> params) {
		// The first key is joined with "?" unless the URL already has one, and the rest with "&";
		// values are not URL-encoded. For url "/a" and {x=1, y=2} the result is "/a?x=1&y=2", in
		// HashMap iteration order.
		for (String key : params.keySet()) {
			if (url.contains("?")) {
				url += "&" + key + "=" + params.get(key);
			} else {
				url += "?" + key + "=" + params.get(key);
			}
		}
		return url;
	}

}
