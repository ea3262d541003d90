package com.calnolor.wirelesscityahyd.request;

/**
 * The answer to an ApiClient request: onSuccess gets the server's JSON reply as a JSONObject,
 * onFailure a message when there is no network, the server can't be reached or its reply is no
 * JSON.
 */
public interface AsyncTextResponse {

    void onSuccess(Object ret);

    void onFailure(String responseBody);
}
