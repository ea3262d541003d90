/*
 * Callbacks that a BrowserCore forwards to each added listener: one before it navigates to a url,
 * then page start, resource loads, progress, finish and load errors.
 */
package com.iflytek.mmp.core.webcore;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The page events of a BrowserCore.
 */
public interface BrowserCoreListener {

	void onBefortePageStarted(WebView view, String url);

	void onLoadResource(WebView view, String url);

	void onPageFinished(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onProgressChanged(WebView view, int newProgress);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
