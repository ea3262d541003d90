/*
 * Mutable request description: a byte body from Payload plus method, URL and a string header map,
 * all with chainable setters.
 */
package com.iflytek.module.net;

import java.util.HashMap;
import java.util.Map;

public class Request2 extends Payload {

    /**
     * Created on the first accepted addHeader call, so it stays null until then and getHeaders may
     * return null.
     */
    private Map<String, String> headers;
    /**
     * GET unless setMethod replaces it.
     */
    private String method = "GET";
    private String url;

    public Request2 addHeader(String key, Object value) {
        // Null keys are silently ignored.
        if (key != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Values go through String.valueOf, so a null value is stored as the string "null". A
            // repeated key overwrites the earlier value.
            headers.put(key, String.valueOf(value));
        }
        return this;
    }

    public Request2 addHeaders(Map<String, Object> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Returns null both for a missing key and when no header map exists yet.
     */
    public String getHeader(String key) {
        if (key != null && headers != null) {
            if (headers.containsKey(key)) return headers.get(key);
        }
        return null;
    }

    /**
     * Returns the field itself, so changes to the map change this request; it can be null.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request2 removeHeader(String key) {
        if (key != null && headers != null) {
            if (headers.containsKey(key)) headers.remove(key);
        }
        return this;
    }

    public Request2 setMethod(String method) {
        this.method = method;
        return this;
    }

    public Request2 setUrl(String url) {
        this.url = url;
        return this;
    }
}
