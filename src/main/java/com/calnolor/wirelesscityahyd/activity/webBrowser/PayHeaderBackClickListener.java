package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.view.View;

/**
 * The order page's header back: blanks the page and closes it.
 */
class PayHeaderBackClickListener implements View.OnClickListener {

    private final PayWebBrowserActivity activity;

    PayHeaderBackClickListener(PayWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // webView must already be set here, since there is no null check. Blanking stops the page
        // before closing.
        activity.webView.loadUrl("about:blank");
        activity.finish();
    }
}
