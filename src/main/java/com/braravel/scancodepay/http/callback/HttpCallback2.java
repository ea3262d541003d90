package com.braravel.scancodepay.http.callback;

import com.braravel.scancodepay.exception.HttpException;
import com.braravel.scancodepay.http.HttpResponse2;

/**
 * Result of a request, delivered on the main thread.
 */
public abstract class HttpCallback2<T> {

    public abstract void onSuccess(HttpResponse2<T> responseInfo);

    /**
     * From HttpClient2, msg is the exception's own message, e.g. "HTTP 404" for a status error.
     */
    public abstract void onFailure(HttpException error, String msg);
}
