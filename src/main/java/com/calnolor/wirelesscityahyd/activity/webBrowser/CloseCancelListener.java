/*
 * Dismisses the close prompt and nothing else: the activity and its web view stay as they were, so
 * the user remains on the page.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.app.Dialog;
import android.view.View;

/**
 * The close prompt's cancel: stays on the page.
 */
class CloseCancelListener implements View.OnClickListener {

    private final Dialog dialog;

    CloseCancelListener(EcouponWebBrowserActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
