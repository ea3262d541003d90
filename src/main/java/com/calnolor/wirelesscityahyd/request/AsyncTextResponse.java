package com.calnolor.wirelesscityahyd.request;

/**
 * Hears a request of ApiClient: the server's JSON object on success, the reason otherwise.
 */
public interface AsyncTextResponse {

    /**
     * When the call comes from ApiClient, ret is the server's JSONObject.
     */
    void onSuccess(Object ret);

    void onFailure(String responseBody);
}
