/*
 * Glide data fetcher that performs a blocking OkHttp GET for a GlideUrl, copies the url's headers
 * onto the request, and returns the body stream wrapped with its declared content length.
 * fetchStream keeps the response body and the stream in fields, so cleanup can close both after
 * Glide has read the data. getId supplies the url's cache key.
 */
package com.calnolor.wirelesscityahyd.okhttpsglide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 将http/https图片输入到内存或者硬盘
 *
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    /**
     * InputStream
     */
    private InputStream stream;
    /**
     * ResponseBody
     */
    private ResponseBody responseBody;

    /**
     * @param client   client
     * @param glideUrl 加载图片的路径
     */
    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return fetchStream(priority);
    }

    /**
     * 加载图路由
     *
     * @return inputstream
     */
    public InputStream fetchStream(Priority priority) throws Exception {
        Request.Builder builder = new Request.Builder()
                .url(glideUrl.toStringUrl());

        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders()
                .entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = builder.build();
        // execute blocks the calling thread until the response headers arrive.
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so cleanup can still close it when a
        // non-success code throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        // The wrapper receives the length the server declared, so reads can be measured against
        // it.
        stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    /**
     * 关闭inputstream
     */
    @Override
    public void cleanup() {
        // The stream is closed first and its IOException is ignored, so the body is still closed
        // afterwards.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // Two GlideUrls with the same cache key share cached results.
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
    }
}
