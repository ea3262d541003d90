package com.iflytek.yd.http.listener;

import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

/**
 * 功    能：http请求接口回调函数
 */
public interface OnHttpRequestListener {
    /** 
     * @功能：响应结束
     */
    void onRequestEnd(HttpSimpleRequest request);

    /** 
     * @功能：有错误发生
     */
    void onError(int errID, String err, HttpSimpleRequest request);

    /** 
     * @功能：结果回调
     */
    void onResult(byte[] data, HttpSimpleRequest request);

    /** 
     * @功能：响应开始
     */
    void onResponseStart(HttpSimpleRequest request);
}
