package com.loopj.android.http;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求帮助类
 * 
 */
public class HttpUtil {
	/**
	 * AsyncHttpClient
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 23 * 1000 = 23000 ms. The client is a single static instance, so this timeout applies to
		// every request made through this class.
		client.setTimeout(23 * 1000);// 设置请求超时时间为23秒
	}

	/**
	 * 获取AsyncHttpCient
	 * 
	 * @return AsyncHttpClient
	 */
	public static AsyncHttpClient getAsyncHttpClient() {
		// This returns the shared instance, not a copy. Settings changed on it affect every later
		// get and post here.
		return client;
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            AsyncHttpResponseHandler
	 */
	public static void get(String url,
			AsyncHttpResponseHandler responseHandler) {
		// All get and post overloads delegate to the same client. They differ only in the static
		// handler type the caller passes.
		client.get(url, responseHandler);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            AsyncHttpResponseHandler
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            JsonHttpResponseHandler
	 */
	public static void get(String url,
			JsonHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            JsonHttpResponseHandler
	 */
	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            BinaryHttpResponseHandler
	 */
	public static void get(String url,
			BinaryHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            AsyncHttpResponseHandler
	 */
	public static void post(String url,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            AsyncHttpResponseHandler
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            JsonHttpResponseHandler
	 */
	public static void post(String url,
			JsonHttpResponseHandler responseHandler) {
		client.post(url, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            JsonHttpResponseHandler
	 */
	public static void post(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            URL
	 * @param responseHandler
	 *            BinaryHttpResponseHandler
	 */
	public static void post(String url,
			BinaryHttpResponseHandler responseHandler) {
		client.post(url, responseHandler);
	}

	/**
	 * jsonArray转为Map列表
	 * 
	 * @param jsonArray
	 *            JSONArray
	 * @return Map列表
	 * @throws JSONException
	 */
	public static List<Map<String, String>> jsonArrayToListMap(
			JSONArray jsonArray) throws JSONException {
		// A null array yields null, not an empty list. An empty array yields an empty list, so
		// callers must tell the two apart.
		List<Map<String, String>> result = null;
		if (jsonArray != null) {
			result = new LinkedList<Map<String, String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object. One bad
				// element aborts the whole conversion, and no partial list is returned.
				Map<String, String> map = jsonObjToMap(jsonArray
						.getJSONObject(i));
				if (map != null) {
					result.add(map);
				}

			}
		}
		return result;
	}

	/**
	 * jsonObject转为Map<String,String>
	 * 
	 * @param jsonObject
	 *            JsonObject
	 * @return Map<String,String>
	 * @throws JSONException
	 */
	public static Map<String, String> jsonObjToMap(JSONObject jsonObject)
			throws JSONException {
		// A null object yields null. A LinkedHashMap keeps keys in the order keys() returned them.
		LinkedHashMap<String, String> result = null;
		if (jsonObject != null) {
			result = new LinkedHashMap<String, String>();
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String name = iterator.next();
				// Every value is read through getString, so the map holds only string values. Any
				// JSONException propagates to the caller.
				result.put(name, jsonObject.getString(name));
			}
		}
		return result;
	}

}
