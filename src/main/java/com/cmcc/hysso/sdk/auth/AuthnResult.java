/*
 * Builds the JSONObject results that the SDK hands back to its callers. Each static method puts a
 * resultCode plus some payload fields into a fresh object, taking them from its arguments or from
 * a Bundle's extras. A JSONException is caught and logged through SdkLog, so the object is still
 * returned, possibly with fewer keys. The methods share no state.
 */
package com.cmcc.hysso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.hysso.c.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnResult {
	/**返回错误码、错误信息*/
	public static JSONObject getResult(int resultCode) {
		String resultString = "";
		// Only four codes map to a fixed message, and any other code leaves the message empty. For
		// example, 102202 gives {resultCode:102202, resultString:"app sign check failed"}, while
		// 102000 gives just {resultCode:102000}.
		switch (resultCode) {
		case 102001:
			resultString = "ssoservice bind failed.";
			break;
		case 102202:
			resultString = "app sign check failed";
			break;
		case 102203:
			resultString = "input param is null";
			break;
		case 102204:
			resultString = "get token is running";
			break;

		default:
			break;
		}
		return getResult(resultCode, resultString);
	}
	
	
	public static JSONObject getResult(int resultCode, String resultString) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resultCode);
			// A null or empty message is left out rather than stored, so callers must treat
			// resultString as optional.
			if (!TextUtils.isEmpty(resultString)) {
				json.put("resultString", resultString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : "+ e.getMessage());
		}
		return json;
	}
	
	public static JSONObject getUserList(Bundle extras) {
		JSONObject json = new JSONObject();

		try {
			// The untyped get copies each value as the sender stored it, so its JSON type depends
			// on the sender. A missing key yields null, and JSONObject.put with a null value
			// removes that key.
			json.put("resultCode", extras.get("resultCode"));
			json.put("userlist", extras.get("userlist"));
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}
	
	public static JSONObject getResultForAppSecret(Bundle extras) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", 102000);
			json.put("username", extras.getString("username"));
			json.put("appsecret", extras.getString("appsecret"));
			// only the keys are logged, the values hold secrets
			SdkLog.info("json keys = " + json.names());
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}
	
	
	public static JSONObject getResultForToken(Bundle extras) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", 102000);
			json.put("appsecret", extras.getString("appsecret"));
			json.put("passid", extras.getString("passid"));
			json.put("token", extras.getString("token"));
			// Username and password are added together, and only when a non-empty password is
			// present; otherwise the result carries just appsecret, passid and token.
			String pw = extras.getString("password");
			if (!TextUtils.isEmpty(pw)) {
				json.put("username", extras.getString("username"));
				json.put("password", pw);
			}
			// only the keys are logged, the values hold secrets
			SdkLog.info("json keys = " + json.names());
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}
	
	public static JSONObject callbackForUri(int resultCode, String uri) {
		JSONObject json = new JSONObject();

		try {
			json.put("resultCode", resultCode);
			json.put("apkUrl", uri);
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}

	public static JSONObject callbackForRandom(int resultCode, String cert) {
		JSONObject json = new JSONObject();

		try {
			json.put("resultCode", resultCode);
			json.put("cert", cert);
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}
}
