/*
 * Shows the one-card help centre, a bundled HTML page read from the app's assets folder, in a
 * WebView with JavaScript turned on. The back button closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 功能：一卡通帮助信息
 */
public class CardHelpActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before setContentView runs, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardhelpxml);
        initWebView();
        initData();
        setupListeners();
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_id);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/helpcenter/index.html");
    }

    private void initData() {

    }

    private void setupListeners() {
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
