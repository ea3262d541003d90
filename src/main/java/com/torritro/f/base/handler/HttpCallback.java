/*
 * Callback pair for the JSON response handlers: onSuccess gets the converted value and onFinish
 * ends the request.
 */
package com.torritro.f.base.handler;

/**
 * 功能描述：进行http通信之后的回调
 */
public interface HttpCallback<T> {

    void onSuccess(T value);

    void onFinish();

}
