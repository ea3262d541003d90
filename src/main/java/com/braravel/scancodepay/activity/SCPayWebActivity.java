package com.braravel.scancodepay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braravel.scancodepay.c.WebLayoutHolder;

/**
 * Opens a scanned web address in the module's web layout.
 */
public class SCPayWebActivity extends StatusBarActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebLayoutHolder holder = new WebLayoutHolder(this);
		setContentView(holder.getLayout());
		webView = holder.getWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		// The address comes in the "url" extra.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the screen only when none is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
