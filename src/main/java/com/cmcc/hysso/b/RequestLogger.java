/*
 * Holds one request's log record: the caller sets the trace id, timestamp and app id, collect
 * reads the command id and the active network, and build turns the fields into a JSON object with
 * the device model and OS release. A field left null is left out, since JSONObject.put drops a
 * null value.
 */
package com.cmcc.hysso.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log of a request that the sign-on service uploads with it: which app asked what, when, and
 * on which device and network.
 */
public class RequestLogger {
    private String traceId;
    private String timestamp;
    private String appId;
    private int commandId;
    private String network = "";

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void collect(Context context, SsoRequest request) {
        Bundle bundle = request.getBundle();
        // A follow-up command id wins over the first one; with neither in the bundle, the Bundle
        // default gives 0.
        commandId = bundle.getInt("nextcommandid", bundle.getInt("commandid"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Gives "none" when there is no active network, otherwise its type name such as WIFI or
        // MOBILE.
        network = info == null ? "none" : info.getTypeName();
    }

    public JSONObject build() throws JSONException {
        return new JSONObject().put("traceid", traceId).put("timestamp", timestamp).put("appid", appId)
                .put("commandid", commandId).put("network", network)
                .put("model", Build.MODEL).put("os", Build.VERSION.RELEASE);
    }
}
