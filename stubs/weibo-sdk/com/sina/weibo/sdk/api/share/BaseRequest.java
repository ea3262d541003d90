// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a request to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    /** The caller's id for this request, given back with the response. */
    public String transaction;
}
