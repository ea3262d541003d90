/*
 * Filter that gzip-compresses an outgoing RequestOptions body and decompresses an incoming
 * Response2 body. Each step runs only when that object's own Content-Encoding header contains
 * "gzip". If compression or decompression throws an IOException, the error is logged through
 * ApiLogger with the request uid and the body is left unchanged, because setBody is never reached.
 */
package com.iflytek.module.net.cache;

import android.text.TextUtils;

import com.iflytek.module.net.RequestOptions;
import com.iflytek.module.net.Response2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.FilterChain.Filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipInterceptor extends Filter {

    @Override
    protected final Object process(Object object, Map<String, Object> chain) {
        if (object instanceof RequestOptions) {
            RequestOptions options = (RequestOptions) object;
            // The request body is compressed only when its own Content-Encoding header mentions
            // gzip.
            String encoding = options.getHeader("Content-Encoding");
            // The header is left in place, so the body that is sent matches the encoding it
            // declares.
            if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                ByteArrayOutputStream outputStream = null;
                try {
                    byte[] body = options.getBody();
                    outputStream = new ByteArrayOutputStream();
                    IoUtils.writeBytes(new GZIPOutputStream(outputStream), body);
                    // toByteArray reads the buffer only after writeBytes returns. A gzip stream's
                    // trailer exists only once that stream has been finished or closed.
                    options.setBody(outputStream.toByteArray());
                } catch (IOException e) {
                    ApiLogger.log(true, options.getUid(), e.getMessage());
                } finally {
                    IoUtils.closeQuietly(outputStream);
                }
            }
        }
        return object;
    }

    @Override
    protected final Object undo(Object object, Map<String, Object> chain) {
        if (object instanceof Response2) {
            Response2 response = (Response2) object;
            String encoding = response.getHeader("Content-Encoding");
            if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                try {
                    byte[] body = response.getBody();
                    // The decoded bytes replace the body, while the Content-Encoding header stays
                    // as it was.
                    response.setBody(IoUtils.readBytes(new GZIPInputStream(new ByteArrayInputStream(body))));
                } catch (IOException e) {
                    ApiLogger.log(true, response.getRequestUid(), e.getMessage());
                }
            }
        }
        return object;
    }
}
