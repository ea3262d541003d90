/*
 * Handles the coupon area's login reply. The url is loaded only when all three hold: retcode is
 * "0", "url" is not empty and the web view exists. In that case the bar is hidden, confirmOnBack
 * is set and JavaScript is enabled first. Anything else fails with the reply's "retmsg".
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.view.View;

import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.request.AsyncTextResponse;

import org.json.JSONObject;

/**
 * Answer to the coupon area's login: opens the page it returns. From then on a close asks first.
 */
class VerifyCallback implements AsyncTextResponse {

    private final EcouponWebBrowserActivity activity;

    VerifyCallback(EcouponWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object ret) {
        JSONObject json = (JSONObject) ret;
        String url = json.optString("url");
        // optString returns an empty string for a missing "url", so the length check rejects it; a
        // null web view also ends in onFailure.
        if ("0".equals(json.optString("retcode")) && url.length() > 0 && activity.webView != null) {
            activity.progressBar.setVisibility(View.GONE);
            // Set before loading, so from now on the header back shows the close prompt instead of
            // leaving at once.
            activity.confirmOnBack = true;
            activity.webView.getSettings().setJavaScriptEnabled(true);
            activity.webView.loadUrl(url);
        } else {
            onFailure(json.optString("retmsg"));
        }
    }

    @Override
    public void onFailure(String responseBody) {
        activity.progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(activity, responseBody);
    }
}
