package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the coupon page's login prompt leaves the page, as its cancel button does.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

    private final EcouponWebBrowserActivity activity;

    DialogKeyListener(EcouponWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on key up keeps one back press from closing twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        // Back on key down is consumed too, so the dialog's own cancel never runs. Other keys pass
        // through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
