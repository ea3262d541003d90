/*
 * Turns each HTTP response body into a JSONObject for callbacks that work on parsed JSON, throwing
 * if the body is not a JSON object.
 */
package com.calnolor.wirelesscityahyd.api;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback extends Callback<JSONObject> {
	/**
	 * 解析后台返回的数据
	 */
	@Override
	public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
		String result = response.body().string();

		return new JSONObject(result);

	}
}
