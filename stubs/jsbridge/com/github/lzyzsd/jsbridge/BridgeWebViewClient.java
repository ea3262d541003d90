/*
 * Stand-in for JsBridge's BridgeWebViewClient (not served): puts the bridge into each page that
 * finishes loading.
 */
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.pageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.pageFinished();
    }
}
