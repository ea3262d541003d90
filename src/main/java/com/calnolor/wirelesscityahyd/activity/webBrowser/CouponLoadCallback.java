/*
 * Reads the coupon info reply as a JSONObject. A retcode of "0" moves the progress bar to 30 and
 * passes the sign-on values to the activity's verifyLogin; any other code goes to onFailure with
 * the reply's "retmsg".
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.view.View;

import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.request.AsyncTextResponse;

import org.json.JSONObject;

/**
 * Answer to the coupon's info request: the sign-on values it gives log the user in to the coupon
 * area.
 */
class CouponLoadCallback implements AsyncTextResponse {

    private final EcouponWebBrowserActivity activity;

    CouponLoadCallback(EcouponWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object ret) {
        JSONObject json = (JSONObject) ret;
        if ("0".equals(json.optString("retcode"))) {
            activity.progressBar.setProgress(30);
            // The values sit under "retdata" when it is present; otherwise the whole reply is
            // passed on, so a flat reply also works.
            JSONObject data = json.optJSONObject("retdata");
            activity.verifyLogin(data != null ? data : json);
        } else {
            onFailure(json.optString("retmsg"));
        }
    }

    /**
     * Hides the bar and shows the given text through ToastUtils.
     */
    @Override
    public void onFailure(String responseBody) {
        activity.progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(activity, responseBody);
    }
}
