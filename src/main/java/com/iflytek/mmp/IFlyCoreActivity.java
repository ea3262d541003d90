/*
 * Base activity that owns one BrowserContainer. It creates the container in onCreate unless a
 * subclass has already set it, forwards URL loading and webview styling to it, and destroys it on
 * teardown.
 */
package com.iflytek.mmp;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.mmp.core.webcore.BrowserContainer;
import com.iflytek.util.LogUtil;

public abstract class IFlyCoreActivity extends Activity {
	/**
	 * webView容器
	 */
	protected BrowserContainer browserContainer;

	/**
	 * Valid only after onCreate has run, because the container is created there.
	 */
	protected void loadUrl(String url) {
		browserContainer.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("MainActivity", "onCreate start");
		super.onCreate(savedInstanceState);
		// The null check keeps a container that a subclass assigned before calling super.onCreate.
		if (browserContainer == null) {
			browserContainer = new BrowserContainer(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The container's cleanup runs before the superclass teardown.
		browserContainer.onDestroy();
		super.onDestroy();
	}

	protected void setWebViewBackgroundColor(int color) {
		browserContainer.setWebViewBackgroundColor(color);
	}

	protected void setWebViewLayoutParams(int width, int height) {
		browserContainer.setWebViewLayoutParams(width, height);
	}

}
