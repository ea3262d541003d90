package com.iflytek.yd.http.interfaces;

import com.iflytek.yd.http.listener.OnHttpRequestListener;

/**
 * 功    能：基于HttpRequest的简单请求接口
 */
public interface HttpSimpleRequest extends HttpRequest {
	
	/**
	 * 设置接收服务端数据回调函数对象
	 * @param listener
	 */
    void setOnHttpRequestListener(OnHttpRequestListener listener);
	
	/**
	 * 设置是否使用分段数据
	 * @param flag
	 */
	void setSubSection(boolean flag);

	/**
	 * 发送post请求
	 * @param url
	 * @param send_buffer
	 */
	void post(String url, byte[] send_buffer);

	/**
	 * 发送get请求
	 * @param url
	 */
	void get(String url);


}
