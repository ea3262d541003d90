/*
 * Opens the order-submission page given by the "url" extra in a WebView with JavaScript, zoom and
 * wide-viewport layout enabled, and routes page navigation through PayWebViewClient.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class PayWebBrowserActivity extends BaseActivity {

    String appId;
    WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.WebView);
        url = getIntent().getStringExtra("url");
        appId = getIntent().getStringExtra("appId");
        TextView headerText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout headerBackBtn = (LinearLayout) findViewById(R.id.layout_header_back);
        headerBackBtn.setOnClickListener(new PayHeaderBackClickListener(this));
        headerText.setText("订单提交");
        setupWebView();
    }

    private void setupWebView() {
        webView.loadUrl(url);
        final WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then scales it down to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Cached copies are used only while still valid; otherwise the page is loaded from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets page scripts open new windows through window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new PayWebViewClient(this));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only on the first page is the view blanked and the
        // activity finished. No null check is needed here, since webView is set in onCreate and
        // never cleared.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
