package com.melvera.cmallmedialib.utils.httputils.callback;

/**
 * The answer to an HttpUtils request, on the main thread: the body (or the bean it was mapped to),
 * or the failure. A request with a tag also reports the body with its tag.
 */
public abstract class CommCallback<T> {
    /**
     * Gets a String, or an instance of the bean class set on the request.
     */
    public abstract void onSucceed(T data);

    public abstract void onFailed(Throwable cause);

    /**
     * Does nothing unless overridden; called only for requests with a tag.
     */
    public void onSucceedAndTag(String data, String tag) {
    }
}
