package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.view.View;

/**
 * The coupon page's header back: asks before closing once the page was entered, else closes.
 */
class HeaderBackClickListener implements View.OnClickListener {

    private final EcouponWebBrowserActivity activity;

    HeaderBackClickListener(EcouponWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // VerifyCallback sets this once the coupon page is loaded. Before that, back closes at
        // once.
        if (activity.confirmOnBack) {
            activity.showCloseDialog();
        } else {
            if (activity.webView != null) {
                // The page is blanked so it stops before the screen closes.
                activity.webView.loadUrl("about:blank");
            }
            activity.finish();
        }
    }
}
