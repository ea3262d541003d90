package com.iflytek.yd.http.interfaces;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * What a request needs from its caller: the context, the proxy of the network and its login.
 */
public interface HttpContext {

    Context getContext();

    /**
     * Null when the caller has no proxy; the request then uses the system's proxy properties.
     */
    HttpHost getHttpHost();

    UsernamePasswordCredentials getUserPasswordCred();
}
