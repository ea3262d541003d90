/*
 * Request2 with connect and read timeouts, both defaulting to 20 * 1000 = 20000, and a
 * per-instance uid that identifies the request.
 */
package com.iflytek.module.net;

import java.util.UUID;

public final class RequestOptions extends Request2 {

    private int connectTimeOut = 20 * 1000;
    private int readTimeOut = 20 * 1000;
    private String uid;

    public RequestOptions() {
        super();
        // A random UUID with its dashes removed gives 32 hex characters. There is no setter, and
        // Response2.of copies this value to link a response to its request.
        uid = UUID.randomUUID().toString().replace("-", "");
    }

    public final int getConnectTimeOut() {
        return connectTimeOut;
    }

    public final int getReadTimeOut() {
        return readTimeOut;
    }

    public final String getUid() {
        return uid;
    }

    public final RequestOptions setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    public final RequestOptions setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }
}
