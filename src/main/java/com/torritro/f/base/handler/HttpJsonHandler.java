/*
 * Adapts an async HTTP JSON response handler to the app's Handler and HttpCallback pair. On
 * success, the JSON object or array is converted by the Handler, the result goes to onSuccess, and
 * then onFinish is called. On either kind of failure, a long toast is shown through the stored
 * Context and only onFinish is called. In that case the caller gets no value and must not wait for
 * onSuccess.
 */
package com.torritro.f.base.handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http请求返回为Json的处理
 *
 * @param <T>
 */
public class HttpJsonHandler<T> extends JsonHttpResponseHandler {

    private static final String TAG = "http";

    /**
     * Needed only to show the failure toasts.
     */
    private Context mContext;

    private HttpCallback<T> mCallback;

    private Handler<T> mHandler;

    public HttpJsonHandler(Context context, HttpCallback<T> callback, Handler<T> handler) {
        this.mContext = context;
        this.mCallback = callback;
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("response======",response.toString());
        // The Handler's return value is passed on unchecked, so a null result reaches onSuccess as
        // null.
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
     * Shows a toast here, then ends the request for the caller with onFinish.
     */
    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        Toast.makeText(mContext, "数据格式错误，请联系管理员", Toast.LENGTH_LONG).show();
        mCallback.onFinish();
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        // The library's default failure handling runs first, then the log line and the toast.
        super.onFailure(e, errorResponse);
        Log.d(TAG, "网络链接失败" + e.toString());
       
        Toast.makeText(mContext, "网络链接失败，请检查网络连接:", Toast.LENGTH_LONG).show();
        mCallback.onFinish();
    }

}
