package com.iflytek.yd.http.factory;

import com.iflytek.yd.http.impl.HttpSimpleRequestImpl;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

/**
 * Builds simple requests; each call gives a new request that sends nothing until post or get is
 * called.
 */
public class HttpRequestFactory {

	/**
	 * @param id the request's id, given back with its result
	 * @param type the business type of the request
	 * @param acceptGzip whether the request asks for a gzip reply
	 */
	public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, boolean acceptGzip,
			HttpContext httpContext) {
		return new HttpSimpleRequestImpl(id, type, acceptGzip, httpContext);
	}
}
