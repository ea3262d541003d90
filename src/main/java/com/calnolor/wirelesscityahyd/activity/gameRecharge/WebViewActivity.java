/*
 * Shows the page named by the "flag_pay_to_web_view" extra in an embedded WebView, under a header
 * whose back area is relabelled as a close control. initWebView loads the URL only when its scheme
 * is http or https. It then sets up zoom, JavaScript and caching, and installs a client that sends
 * every link not starting with "http:" or "https:" to the system as a VIEW intent. The back key
 * walks the WebView history before it leaves the screen.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		webView = (WebView) findViewById(R.id.WebView);

		extras = getIntent().getExtras();
		url = extras.getString("flag_pay_to_web_view");

		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		TextView postureText = (TextView) findViewById(R.id.layout_back_text);
		postureText.setText("关闭");
		ImageView postureImage = (ImageView) findViewById(R.id.layout_back_img);
		postureImage.setImageResource(R.drawable.close_webview);

		// The header closes the activity at once, whatever the web history. The back key, in
		// contrast, first steps back through pages.
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		headerText.setText("订单提交");

		initWebView();

	}

	private void initWebView() {
		// A null URL or one with any other scheme loads nothing, so the WebView stays blank.
		if (isWebUrl(url)) {
			webView.loadUrl(url);
		}
		WebSettings setting = webView.getSettings();
		setting.setAllowFileAccess(false);
		// Together with overview mode below, the page is laid out at its declared viewport width
		// and zoomed out to fit the screen.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		// 支持javascript
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		// Cached copies are used only while still valid; otherwise the page is loaded from the
		// network.
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// 支持javascript弹窗
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		
        //设置vebview加载图片资源
        setting.setLoadsImagesAutomatically(true);

		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isIntent = false;
				// 非http链接交给系统处理
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					isIntent = true;
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// BROWSABLE limits matches to activities that accept links from a browser.
						// Clearing the component lets the system resolve the target from the URI
						// alone.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						// If no app handles the scheme, startActivity throws. The catch discards
						// the exception, and true is still returned, so the WebView does not try
						// to load the link.
						startActivity(intent);

					} catch (Exception e) {

					}
				}
				return isIntent;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history. Only on the first page
		// does it fall through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}

	private static boolean isWebUrl(String link) {
		if (link == null) {
			return false;
		}
		String scheme = Uri.parse(link.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
