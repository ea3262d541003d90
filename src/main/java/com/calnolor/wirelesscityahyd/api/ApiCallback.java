/*
 * Adapts JsonCallback results to simpler hooks: a transport error becomes onError with the
 * exception message, and a parsed JSON response becomes onSuccess.
 */
package com.calnolor.wirelesscityahyd.api;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class ApiCallback extends JsonCallback{

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(e.getMessage());
    }




    @Override
    public void onResponse(JSONObject response,int id) {
        onSuccess(response);
    }

    abstract public void onError(String msg);
    abstract public void onSuccess(JSONObject response);
    /**
     * No override here calls this; the API classes call it directly, for example with 401 when
     * there is no network.
     */
    abstract public void onFail(int ret,String msg);
}
