/*
 * Stand-in for the sign-on service's QR code sign-on screen (a sign-in service, not rebuilt): it
 * confirms nothing and answers the callback with no token.
 */
package com.cmcc.hysso.sdk.qrcode;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.hysso.sdk.auth.AuthnResult;
import com.cmcc.hysso.service.SsoService;

public class QrcodeAuthnActivity extends Activity {
    private static QrcodeCallback callback;

    public static void setCallback(QrcodeCallback cb) {
        callback = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            callback.onResult(AuthnResult.getResult(SsoService.RESULT_NO_TOKEN, "no sign-on service in this build"));
            callback = null;
        }
        finish();
    }
}
