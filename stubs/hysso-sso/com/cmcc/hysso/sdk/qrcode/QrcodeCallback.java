/*
 * Stand-in for the sign-on service's QR code sign-on callback (a sign-in service, not rebuilt).
 */
package com.cmcc.hysso.sdk.qrcode;

import org.json.JSONObject;

public interface QrcodeCallback {
    void onResult(JSONObject result);
}
