package com.cmcc.hysso.sdk.auth;

import org.json.JSONObject;

/**
 * Gets the result of a sign-on request: "resultCode" (102000 on success) and, on success, the
 * token.
 */
public interface TokenListener {
    /**
     * Check resultCode first; the token is only there on success.
     */
    void onGetTokenComplete(JSONObject result);
}
