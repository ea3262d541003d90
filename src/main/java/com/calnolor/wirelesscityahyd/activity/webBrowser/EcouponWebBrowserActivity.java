/*
 * Shows the e-coupon area in a WebView, but only after a login check. onCreate reads the
 * "havelogin" flag from the "HshConfigData" preferences and either sends the coupon-info request
 * or shows a yes/no login prompt. The request and login callbacks, the header back button and the
 * dialog buttons are separate listener classes that each receive this activity. verifyLogin is
 * public so that a callback can pass fields of a server JSON reply on to the coupon login request.
 * A back press walks the WebView history first, then either asks for confirmation or closes the
 * page, and both that path and onDestroy release the WebView and null the field that the lifecycle
 * methods check.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.request.ApiClient;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.json.JSONObject;

public class EcouponWebBrowserActivity extends BaseActivity {

    WebView webView;
    private SharedPreferences preferences;
    ProgressBar progressBar;
    /**
     * When true, a back press with no history left opens the close-confirmation dialog instead of
     * finishing; nothing in this class sets it, so it stays false unless another class in the
     * package changes it.
     */
    boolean confirmOnBack = false;
    private int counter = 0;
    /**
     * Holds the "elecCouponID" extra; getStringExtra returns null when that extra is absent, which
     * replaces this empty default.
     */
    private String couponId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.webviewlljy);
        webView = (WebView) findView(R.id.webview);
        progressBar=(ProgressBar)findViewById(R.id.pb_loading);

        Intent intent = getIntent();
        couponId = intent.getStringExtra("elecCouponID");

        TextView headerText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout headerBackBtn = (LinearLayout) findViewById(R.id.layout_header_back);
        headerBackBtn.setOnClickListener(new HeaderBackClickListener(this));
        headerText.setText("电子券专区");

        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // A missing key yields "", so only the exact string "true" counts as logged in, and any
        // other value shows the login prompt.
        String isLogin = preferences.getString("havelogin", "");

        if (isLogin.equals("true")) {
            loadCouponData();
        } else {
            final Dialog dialog = new Dialog(this,R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            int phoneWidth = AppUtils.getScreenWidth(this);
            // The dialog is 82% of the screen width, truncated by the cast: on a 1080-pixel-wide
            // screen, 1080 * 0.82 = 885.6 becomes 885.
            lp.width = (int) (phoneWidth * 0.82);
            lp.gravity = Gravity.CENTER;

            // Outside touches cannot dismiss the login prompt, and key presses go to
            // DialogKeyListener, so the prompt is answered through its buttons or that listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogKeyListener(this));

            TextView textView = (TextView) dialog.findViewById(R.id.dialog_message_label);
            textView.setText("您还未登录，确定登录吗？");

            Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new LoginConfirmListener(this, dialog));

            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new LoginCancelListener(this, dialog));

            // The dialog is not shown once the activity is finishing, so it is never attached to a
            // window that is being torn down.
            if (!isFinishing())
                dialog.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The page is blanked and stopped and both clients are detached before destroy, so
            // page callbacks no longer reach this activity; nulling the field makes the onPause
            // and onResume guards skip the view.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void loadCouponData() {
        // The loading bar is made visible before the coupon-info request is sent;
        // CouponLoadCallback receives this activity so it can act on the reply.
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).requestCouponInfo(couponId, new CouponLoadCallback(this));
    }

    /**
     * Forwards the MBL_NO, REQ_TM, COOP_ID, ACCESS_TOKEN and SIG_VAL fields of a server reply to
     * the coupon login request; optString turns any missing field into an empty string instead of
     * throwing.
     */
    public void verifyLogin(JSONObject rsp) {
        ApiClient.getInstance(this).requestCouponLogin(rsp.optString("MBL_NO"),
                rsp.optString("REQ_TM"),
                rsp.optString("COOP_ID"),
                rsp.optString("ACCESS_TOKEN"),
                rsp.optString("SIG_VAL"),
                new VerifyCallback(this));
    }

    @Override
    public void onBackPressed() {
        // History takes priority over closing; on the last page the view is blanked, the activity
        // finished and the WebView released.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (confirmOnBack) {
            showCloseDialog();
        }else{
            webView.loadUrl("about:blank");
            finish();
            releaseWebView(webView);
        }
    }

    /**
     * Destroys the view it is given but clears this.webView whatever was passed, so onDestroy then
     * finds null and does not destroy the view a second time.
     */
    public void releaseWebView(WebView webView) {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Builds the same 82%-width yes/no dialog as the login prompt, asking whether to close the
     * coupon area.
     */
    final void showCloseDialog() {
        final Dialog dialog = new Dialog(this,R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int phoneWidth = AppUtils.getScreenWidth(this);
        lp.width = (int) (phoneWidth * 0.82);
        lp.gravity = Gravity.CENTER;

        // Unlike the login prompt, this dialog can be dismissed by touching outside it, which
        // leaves the page open.
        dialog.setCanceledOnTouchOutside(true);

        TextView textView = (TextView) dialog.findViewById(R.id.dialog_message_label);
        textView.setText("您要关闭电子券专区页面吗?");

        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new CloseConfirmListener(this, dialog));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new CloseCancelListener(this, dialog));

        if (!isFinishing())
            dialog.show();
    }

}
