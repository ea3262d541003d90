// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the Weibo client's answer to a request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    /** 0 shared, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;
    public String transaction;
}
