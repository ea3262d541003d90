/*
 * Sets up the WebView in the page body with JavaScript and DOM storage on, and routes link clicks
 * through an overridable check. Back walks the web history before leaving the page. The view is
 * looked up through viewFinder on each use and is destroyed along with the page.
 */
package com.iflytek.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.kmusic.sdk.R;

/**
 * 网页页面基类：标题栏下是一个 WebView，子类可拦截链接、加入 JS 接口
 */
public abstract class AbsWebActivity extends AbsActionBarActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridden setContentView inflates this layout into the body under the title bar,
        // where getWebView later finds the view.
        setContentView(R.layout.ksdk_basic_activity_web);
        WebView web = getWebView();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the url itself.
                return shouldOverrideUrl(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history, and only when none is left does it close the
        // page.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected final WebView getWebView() {
        return viewFinder.findWebView(R.id.basic_web);
    }

    /**
     * Loads http(s) links in the page itself; other links are left to the system.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // For example, a tel: link or a null url gives true, so the WebView does not load it,
        // while http and https give false and load in place.
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    public final void loadUrl(String url) {
        // A null url is ignored rather than passed to the WebView.
        if (url != null) {
            getWebView().loadUrl(url);
        }
    }

    public final void reload() {
        getWebView().reload();
    }

    @SuppressLint("JavascriptInterface")
    protected final void addJsInterface(Object bridge, String name) {
        getWebView().addJavascriptInterface(bridge, name);
    }

    protected final void removeJsInterface(String name) {
        getWebView().removeJavascriptInterface(name);
    }
}
