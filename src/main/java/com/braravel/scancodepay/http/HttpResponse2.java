package com.braravel.scancodepay.http;

/**
 * A server answer: the status code and the body.
 */
public class HttpResponse2<T> {
    /**
     * Always 200 from HttpClient2, which reports every other status as a failure.
     */
    public final int statusCode;
    public final T result;

    public HttpResponse2(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
