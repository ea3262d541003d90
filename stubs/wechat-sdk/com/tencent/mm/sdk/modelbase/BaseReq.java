// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk): a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The caller's id for this request, given back with the answer. */
    public String transaction;
}
