/*
 * Response model that reuses the request fields (method, URL, headers, body) and adds a status
 * code, an error and the uid of the originating request. of seeds a response from RequestOptions,
 * and copy transfers every field into a Response2 subtype.
 */
package com.iflytek.module.net;

import java.util.Map;

public class Response2 extends Request2 {

    /**
     * Stays -1 until setCode is called.
     */
    private int code = -1;
    private Exception error;
    private String requestUid;

    /**
     * Package-private, so code outside this package gets instances through of.
     */
    Response2() {
        super();
    }

    /**
     * Fills dest and returns it. If either argument is null, nothing is copied and dest is
     * returned as given, possibly null. Headers are added to any headers dest already has, with
     * equal keys overwritten, and the body array is shared rather than duplicated.
     */
    public static <T extends Response2> T copy(Response2 src, T dest) {
        if (src != null && dest != null) {
            dest.setRequestUid(src.getRequestUid());
            dest.setMethod(src.getMethod());
            dest.setBody(src.getBody());
            dest.setUrl(src.getUrl());
            dest.setCode(src.getCode());
            dest.setError(src.getError());
            Map<String, String> headers = src.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    dest.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return dest;
    }

    /**
     * Carries over only the uid, method and URL. Headers, body, code and error keep their defaults
     * until set later, and options must not be null.
     */
    public static Response2 of(RequestOptions options) {
        Response2 result = new Response2();
        result.setRequestUid(options.getUid());
        result.setMethod(options.getMethod());
        result.setUrl(options.getUrl());
        return result;
    }

    public int getCode() {
        return code;
    }

    public Exception getError() {
        return error;
    }

    public String getRequestUid() {
        return requestUid;
    }

    public Response2 setCode(int code) {
        this.code = code;
        return this;
    }

    public Response2 setError(Exception error) {
        this.error = error;
        return this;
    }

    void setRequestUid(String requestUid) {
        this.requestUid = requestUid;
    }
}
