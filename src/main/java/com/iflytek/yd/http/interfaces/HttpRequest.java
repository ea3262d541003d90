package com.iflytek.yd.http.interfaces;

/**
 * A request: its id, its business type, and a way to stop it.
 */
public interface HttpRequest {

    /**
     * The id given when the request was made.
     */
    long getId();

    int getType();

    void cancel();
}
