package com.braravel.scancodepay;

import com.braravel.scancodepay.util.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the scan-to-pay server: the parameters travel encrypted under the channel's key,
 * {"channelNo":…,"reqData":…}, and the answer comes back as {"respData":…} under the same key.
 */
public class ApiRequest {
    private final String key;
    private final String channelNo;
    /**
     * Parameters are kept in the clear and only encrypted in buildRequest, so every putParam must
     * come first.
     */
    private final JSONObject params = new JSONObject();

    public ApiRequest(String key, String channelNo) {
        this.key = key;
        this.channelNo = channelNo;
    }

    public void putParam(String name, String value) {
        try {
            params.put(name, value);
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public String buildRequest() {
        try {
            // channelNo stays in the clear; only the parameters are encrypted into reqData.
            return new JSONObject().put("channelNo", channelNo)
                    .put("reqData", CryptoUtil.encrypt(key, params.toString())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer that is not encrypted under the key throws JSONException. */
    public JSONObject parseResponse(String body) throws JSONException {
        // A body without respData throws JSONException here, before any decryption.
        String data = new JSONObject(body).getString("respData");
        try {
            return new JSONObject(CryptoUtil.decrypt(key, data));
        } catch (IllegalArgumentException e) {
            // A wrong key, bad hex or bad padding all end as this one JSONException.
            throw new JSONException("respData is not encrypted under the channel key");
        }
    }
}
