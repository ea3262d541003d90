/*
 * Starts LoginActivity, then dismisses the prompt and finishes the coupon page. Because the page
 * is finished, back from the login screen does not return to the coupon page, which needs a fresh
 * open after login.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calnolor.wirelesscityahyd.activity.LoginActivity;

/**
 * The login prompt's confirm: opens the login screen in place of the coupon page.
 */
class LoginConfirmListener implements View.OnClickListener {

    private final EcouponWebBrowserActivity activity;
    private final Dialog dialog;

    LoginConfirmListener(EcouponWebBrowserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        dialog.dismiss();
        activity.finish();
    }
}
