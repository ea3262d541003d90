package com.cmcc.hysso.b;

import android.os.Bundle;

import com.cmcc.hysso.sdk.auth.TokenListener;

/**
 * A request waiting for the sign-on service: what is asked and who gets the answer.
 */
public class SsoRequest {
    /**
     * Both fields are fixed at construction, and the bundle passed in is kept as the same object.
     */
    private final Bundle bundle;
    private final TokenListener listener;

    public SsoRequest(Bundle bundle, TokenListener listener) {
        this.bundle = bundle;
        this.listener = listener;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public TokenListener getListener() {
        return listener;
    }
}
