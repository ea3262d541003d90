/*
 * Handles the close prompt's confirm button. It dismisses the dialog, blanks the page, finishes
 * the activity, and then hands the activity's web view to releaseWebView.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.app.Dialog;
import android.view.View;

/**
 * The close prompt's confirm: blanks the page and leaves.
 */
class CloseConfirmListener implements View.OnClickListener {

    private final EcouponWebBrowserActivity activity;
    private final Dialog dialog;

    CloseConfirmListener(EcouponWebBrowserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The web view may be null, so the blank load is guarded; releaseWebView still receives
        // the field as it is.
        if (activity.webView != null) {
            activity.webView.loadUrl("about:blank");
        }
        activity.finish();
        activity.releaseWebView(activity.webView);
    }
}
