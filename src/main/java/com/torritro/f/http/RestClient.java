package com.torritro.f.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 请求url类
 */
public class RestClient {
	//请改动此处的url地址即可
	public static final String BASE_URL = "http://203.0.113.171/";
	public static final String BASE_URL_OK ="http://203.0.113.168/";
	/**
	 * One client is shared by all calls, and get and post reset its timeout each time, so the last
	 * call's value applies.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * get请求
	 * @param url 请求地址
	 * @param params 传递的数据参數
	 * @param res 回调
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		Log.d("http", "get " + url);
		// Get waits 20000 ms, while post waits 10000 ms.
		client.setTimeout(20000);
		client.get(url, params, res);
	}

	/**
	 * post请求
	 * @param url 请求地址
	 * @param params 传递的数据參數
	 * @param res 回调
	 */
	public static void post(String url, Map<String, String> params,
			AsyncHttpResponseHandler res) {
		RequestParams rparam = new RequestParams();
		// Null params post an empty form and skip the log line.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				rparam.put(entry.getKey(), entry.getValue());
			}
			Log.d("http", "post " + url);
		}
		client.setTimeout(10000);
		client.post(url, rparam, res);
	}

	/**
	 * 构造连接URL
	 * @param okShow 为true时使用BASE_URL_OK,否则使用BASE_URL
	 * @param p 第一段路径
	 * @param pages 其余路径段
	 * @return 以"/"连接的完整URL
	 */
	public static String buildUrl(boolean okShow,String p, String... pages) {
		StringBuffer sb = null;
		if(okShow){
			sb = new StringBuffer(BASE_URL_OK);
		}else{
			sb = new StringBuffer(BASE_URL);
		}
		sb.append(p).append("/");
		for (String sp : pages) {
			sb.append(sp);
			sb.append("/");
		}
		// Drops the trailing slash: p "a" with pages "b" gives the base URL plus "a/b".
		return sb.substring(0, sb.length() - 1);
	}
}
