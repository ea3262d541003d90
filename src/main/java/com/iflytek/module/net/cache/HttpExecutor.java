/*
 * Runs an HTTP request described by a RequestOptions argument and returns it as a Response2. It
 * opens an HttpURLConnection and applies the method, the headers, positive timeouts and an
 * optional body. readResponse then fills in the status code, body and joined header values. Any
 * exception is recorded on the response with setError instead of being thrown. An argument of
 * another type returns null.
 */
package com.iflytek.module.net.cache;

import com.iflytek.module.net.RequestOptions;
import com.iflytek.module.net.Response2;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.IoUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** HTTP请求执行过滤器 */
public final class HttpExecutor extends FilterChain.Filter {

	/** 读取响应 */
	private static void readResponse(Response2 response, HttpURLConnection con) {
		InputStream stream = null;
		try {
			// getResponseCode makes the connection read the status, so the code is known before
			// choosing which stream to read.
			int code = con.getResponseCode();
			response.setCode(code);
			// 400及以上读取错误流
			if (code < 400) {
				// HttpURLConnection.getInputStream throws for 4xx/5xx statuses, which is why error
				// codes read the error stream instead.
				stream = con.getInputStream();
			} else {
				stream = con.getErrorStream();
			}
			response.setBody(IoUtils.readBytes(stream));

			Map<String, List<String>> headers = con.getHeaderFields();
			if (headers != null) {
				for (Entry<String, List<String>> entry : headers.entrySet()) {
					// Values are joined with a leading separator that replaceFirst then strips,
					// e.g. ["a","b"] builds ", a, b" and becomes "a, b"; a null value list leaves
					// "".
					String header = "";
					List<String> headerValues = entry.getValue();
					if (headerValues != null) {
						for (String value : headerValues) {
							header += ", " + value;
						}
						header = header.replaceFirst(", ", "");
					}
					// getHeaderFields includes the status line under a null key, and that entry is
					// passed on like the others.
					response.addHeader(entry.getKey(), header);
				}
			}
		} catch (Exception e) {
			response.setError(e);
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}

	@Override
	protected final Object process(Object arg, Map<String, Object> context) {
		Response2 response = null;

		// Any other argument type skips the request and returns null.
		if (arg instanceof RequestOptions) {
			RequestOptions options = (RequestOptions) arg;
			response = Response2.of(options);

			HttpURLConnection con = null;
			OutputStream stream = null;
			try {
				con = (HttpURLConnection) new URL(options.getUrl()).openConnection();
				// The method is upper-cased, so "post" is sent as "POST".
				con.setRequestMethod(options.getMethod().toUpperCase());

				Map<String, String> headers = options.getHeaders();
				if (headers != null) {
					for (Entry<String, String> header : headers.entrySet()) {
						con.setRequestProperty(header.getKey(), header.getValue());
					}
				}

				int timeout = options.getConnectTimeOut();
				// Zero or negative timeouts leave the connection's default in place.
				if (timeout > 0) {
					con.setConnectTimeout(timeout);
				}

				timeout = options.getReadTimeOut();
				if (timeout > 0) {
					con.setReadTimeout(timeout);
				}

				byte[] bytes = options.getBody();
				// a request with a body writes it: Android's connection assumes so for POST, others
				// must be told before connecting
				con.setDoOutput(bytes != null);
				con.connect();
				if (bytes != null) {
					stream = con.getOutputStream();
					stream.write(bytes, 0, bytes.length);
					stream.flush();
				}
				// The response is read only after the body, if any, has been written and flushed.
				readResponse(response, con);
			} catch (Exception e) {
				response.setError(e);
			} finally {
				IoUtils.closeQuietly(stream);
				// disconnect runs after readResponse has already consumed and closed the response
				// stream.
				if (con != null) {
					con.disconnect();
				}
			}
		}

		return response;
	}
}
