/*
 * Opens the carrier's data top-up web page for the stored number. onCreate sets up the web view,
 * then calls ssoLogin with the username from the "HshConfigData" preferences. A reply with retcode
 * "0" and an SSOUrl starting with "http" is loaded; any other outcome goes through fail, which
 * hides the bar and shows a toast. Back walks the page history before closing, and onDestroy stops
 * and destroys the web view.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.ApiCallback;

import org.json.JSONObject;

/**
 * 流量充值: the carrier's data top-up page. The user's number is signed on through the server's
 * login-free request, whose answer names the page ("SSOUrl" in "retdata"); the page opens here.
 */
public class LLCZWebBrowserActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewlljy);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        TextView headerText = (TextView) findViewById(R.id.layout_header_text);
        headerText.setText(R.string.app_core_llcz_title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        // The header back goes through onBackPressed, so it behaves like the system back: page
        // history first, then finish.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows page loading and stays visible below 100; at 100 it hides.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        // A missing username becomes an empty string, which is still sent to ssoLogin.
        SharedPreferences prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        // Progress 1 shows the bar as started while the sign-on request is out.
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        AccountApi2.getInstance(this).ssoLogin(prefs.getString("username", ""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("retdata");
                // A missing "retdata" gives an empty url, which fails the "http" test and ends in
                // fail; a retcode other than "0" does the same.
                String url = data == null ? "" : data.optString("SSOUrl");
                if ("0".equals(response.optString("retcode")) && url.startsWith("http")) {
                    webView.loadUrl(url);
                } else {
                    // Without a "retmsg", the default text saying the top-up page failed to open
                    // is shown.
                    fail(response.optString("retmsg", "流量充值页面打开失败"));
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                fail(msg);
            }

            @Override
            public void onError(String msg) {
                // onError drops its message and shows a fixed network-failure text that asks the
                // user to retry.
                fail("网络连接失败，请重试！");
            }
        });
    }

    private void fail(String msg) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
