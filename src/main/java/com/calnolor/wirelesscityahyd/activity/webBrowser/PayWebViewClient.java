package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Keeps the order page's http and https links in the page and hands the payment apps' links
 * (alipays:, weixin:, ...) to those apps.
 */
class PayWebViewClient extends WebViewClient {

    private final PayWebBrowserActivity activity;

    PayWebViewClient(PayWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http and https pages itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            // Other schemes go to whatever app handles them. When none does, startActivity throws
            // and the toast explains.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, "请先安装支付应用", Toast.LENGTH_SHORT).show();
        }
        // Always true for these, so the WebView itself never tries to load a payment scheme.
        return true;
    }
}
