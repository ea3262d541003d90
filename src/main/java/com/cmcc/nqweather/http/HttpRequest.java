/*
 * Wraps a request body in the shared RequestHeader envelope, serializes it with Gson and sends it
 * through AQueryUtil.ajax with a JSONObject callback. The JSON travels as the "json" parameter in
 * UTF-8 bytes. It is plain, or prefixed with "sec-" and encoded by TripleDESUtil when mIsSEC is
 * set. excuteJson also fills the auth fields, while the two multipart variants add existing files
 * under their map keys. RequestHeader.init must run first, since getRequestHead returns null
 * before then.
 */
package com.cmcc.nqweather.http;

import com.androidquery.callback.AjaxCallback;
import com.cmcc.nqweather.util.AQueryUtil;
import com.cmcc.nqweather.util.LogUtil;
import com.cmcc.nqweather.util.MD5Encode;
import com.cmcc.nqweather.util.TripleDESUtil;
import com.cmcc.nqweather.util.WeatherQueryUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * http请求工具类
 */
public class HttpRequest {

	/**
	 * This is a process-wide switch that every send method reads at call time; it defaults to
	 * true.
	 */
	private static boolean mIsSEC = true;

	public static void setDefaultSEC(boolean isSec) {
		mIsSEC = isSec;
	}

	/**
	 * json内容请求
	 */
	public void excuteJson(String url, RequestBody body, AQueryUtil aQuery, AjaxCallback<JSONObject> callback, String mobile) {
		Gson gson = new Gson();
		RequestObject requestObject = new RequestObject();
		// getRequestHead returns one shared instance, so the fields set here stay on it and are
		// also sent by later excuteMutiply calls.
		RequestHeader head = RequestHeader.getRequestHead();
		head.appInfo.appid = WeatherQueryUtil.pkName;
		long timeStamp = System.currentTimeMillis();
		// authKey is the MD5 of the package name directly followed by the millisecond timestamp;
		// for example "a.b" at 1000 hashes "a.b1000". The same timestamp is sent in timeStamp.
		String str =WeatherQueryUtil.pkName + timeStamp;
		head.authInfo.authKey = MD5Encode.encodeByMD5(str);/* 包名加时间戳的MD5 */
		
		head.authInfo.timeStamp = "" + timeStamp;/* 时间戳 */		
		head.authInfo.token = WeatherQueryUtil.mToken;
		head.appInfo.mobileNumber = mobile;

		requestObject.mobileReqHeader = head;
		requestObject.mobileReqBody = body;

		String json = gson.toJson(requestObject);

		LogUtil.d("HttpRequest", "请求内容: "+gson.toJson(body));
		
		
		Map<String, Object> params = new HashMap<String, Object>();
		// If encoding throws, the trace is printed and "json" is left out, but the request is
		// still sent.
		try {
			if (mIsSEC) {
				params.put("json", ("sec-" + TripleDESUtil.encode(json)).getBytes("UTF-8"));
			} else {
				params.put("json", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		aQuery.ajax(url, params, JSONObject.class, callback);
	}

	/**
	 * json和文件内容请求
	 */
	public void excuteMutiply(String url, RequestBody body, Map<String, String> mutiply, AQueryUtil aQuery,
			AjaxCallback<JSONObject> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null map sends only the json parameter. Paths that do not exist are skipped without
		// error.
		if (mutiply != null) {
			for (String fileKey : mutiply.keySet()) {
				File file = new File(mutiply.get(fileKey));
				if (file.exists()) {
					params.put(fileKey, file);
				}
			}
		}
		RequestObject requestObject = new RequestObject();
		requestObject.mobileReqHeader = RequestHeader.getRequestHead();
		requestObject.mobileReqBody = body;
		Gson gson = new Gson();
		String json = gson.toJson(requestObject);
		LogUtil.d("HttpRequest", "请求内容: "+gson.toJson(body));

		try {
			if (mIsSEC) {
				params.put("json", ("sec-" + TripleDESUtil.encode(json)).getBytes("UTF-8"));
			} else {
				params.put("json", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		aQuery.ajax(url, params, JSONObject.class, callback);
	}

	/**
	 * json和文件内容请求
	 */
	public void excuteMutiplyFile(String url, RequestBody body, Map<String, File> mutiply, AQueryUtil aQuery,
			AjaxCallback<JSONObject> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (mutiply != null) {
			// Works the same as excuteMutiply, but takes File objects directly instead of path
			// strings.
			for (String fileKey : mutiply.keySet()) {
				File file = mutiply.get(fileKey);
				if (file.exists()) {
					params.put(fileKey, file);
				}
			}
		}
		RequestObject requestObject = new RequestObject();
		requestObject.mobileReqHeader = RequestHeader.getRequestHead();
		requestObject.mobileReqBody = body;
		Gson gson = new Gson();
		String json = gson.toJson(requestObject);
		LogUtil.d("HttpRequest", "请求内容: "+gson.toJson(body));
		try {
			if (mIsSEC) {
				params.put("json", ("sec-" + TripleDESUtil.encode(json)).getBytes("UTF-8"));
			} else {
				params.put("json", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		aQuery.ajax(url, params, JSONObject.class, callback);
	}

}
