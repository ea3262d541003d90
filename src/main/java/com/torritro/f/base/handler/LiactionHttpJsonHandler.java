/*
 * Converts JSON responses through a Handler and reports them to an HttpCallback, and needs no
 * Context. A JSON object or array is handled, its result is passed to onSuccess, and then onFinish
 * is called. Both failure callbacks pass a message to Util.showTestLog and call only onFinish, so
 * no result reaches the caller.
 */
package com.torritro.f.base.handler;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torritro.f.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiactionHttpJsonHandler<T> extends JsonHttpResponseHandler {


    private HttpCallback<T> mCallback;

    private Handler<T> mHandler;

    public LiactionHttpJsonHandler(HttpCallback<T> callback, Handler<T> handler) {
        this.mCallback = callback;
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("response======", response.toString());
        T value = mHandler.handle(response);
        mCallback.onSuccess(value);
        mCallback.onFinish();
    }

    @Override
    public void onSuccess(JSONArray json) {
        T value = mHandler.handle(json);
        mCallback.onSuccess(value);
        mCallback.onFinish();
    }


    /**
     * Logs the failure and lets the caller finish the request with no result.
     */
    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        Util.showTestLog("数据格式错误，请联系管理员");
        mCallback.onFinish();
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        // The base failure handling runs before the message is passed on and the request is ended.
        super.onFailure(e, errorResponse);

        Util.showTestLog("网络链接失败，请检查网络连接:");
        mCallback.onFinish();
    }

}
