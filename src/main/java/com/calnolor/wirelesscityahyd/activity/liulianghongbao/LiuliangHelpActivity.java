/*
 * Shows a fixed help page in a WebView with JavaScript enabled and caching off, and closes when
 * the back control is tapped.
 */
package com.calnolor.wirelesscityahyd.activity.liulianghongbao;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class LiuliangHelpActivity extends BaseActivity{

	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liulianghelpxml);
		
		initWebView();
		
		initData();
		
		initListener();
		
	}

	private void initWebView() {
		wv=(WebView) this.findViewById(R.id.webview_id);
		wv.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes the page load from the network every time instead of from the
		// WebView cache.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
		String url ="http://dl.portal.example:8443/portal-clt/publish/clt/resource/noAuth/helpcenter/liulianghelp.html";
		wv.loadUrl(url);
	}

	private void initData() {
	}
	
	private void initListener() {
		findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LiuliangHelpActivity.this.finish();
			}
		});
	}

}
