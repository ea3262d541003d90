package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.app.Dialog;
import android.view.View;

/**
 * The login prompt's cancel: the coupon page needs a login, so it closes too.
 */
class LoginCancelListener implements View.OnClickListener {

    private final EcouponWebBrowserActivity activity;
    private final Dialog dialog;

    LoginCancelListener(EcouponWebBrowserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The coupon page needs a login, so cancelling closes it as well. Back on this prompt does
        // the same.
        activity.finish();
    }
}
