/*
 * Sets up a WebView with JavaScript and DOM storage on, exposes a bridge object to page scripts,
 * and fans page-load and progress callbacks out to the added listeners. Script calls go through
 * the bridge to the ComponentsManager made in the constructor, which also receives each component
 * that registerComponents initialises. A load error sets a flag that the next page start clears.
 * Unless the app handles errors itself, the error also swaps the failed page for a blank one.
 * onDestroy shuts the components down, drops the listeners and destroys the view, so the core
 * can't be used after it.
 */
package com.iflytek.mmp.core.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsManager;
import com.iflytek.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WebView of the web core. Pages reach the native components through the JavaScript object
 * "iflytekmmp": iflytekmmp.exec(component, action, args) returns the component's result as JSON.
 * Page events go to every listener added.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserCore extends WebView {
	private static final String TAG = "BrowserCore";
	private static final String BRIDGE_NAME = "iflytekmmp";

	/**
	 * A copy-on-write list lets listeners be added while a callback loop runs; each loop walks the
	 * snapshot it started with.
	 */
	private final CopyOnWriteArrayList<BrowserCoreListener> mListeners = new CopyOnWriteArrayList<BrowserCoreListener>();
	private final ComponentsManager mComponentsManager;
	private boolean mLoadingError;
	private boolean mAppHandleLoadError;

	public BrowserCore(Context context) {
		this(context, true);
	}

	/** The native UI (progress, retry) is the container's NativeUI component, registered by it. */
	public BrowserCore(Context context, boolean isUseNativeUI) {
		super(context);
		// The manager must exist before the bridge is exposed, because every bridge call goes
		// straight to it.
		mComponentsManager = new ComponentsManager(context, this);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		addJavascriptInterface(new Bridge(), BRIDGE_NAME);
		setWebViewClient(new CoreViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				for (BrowserCoreListener listener : mListeners) {
					listener.onProgressChanged(view, newProgress);
				}
			}
		});
	}

	/** Listeners are BrowserCoreListener objects; components hand them in as Object. */
	public void addListener(Object listener) {
		// Objects that aren't listeners are ignored without error, and a listener already present
		// is not added twice.
		if (listener instanceof BrowserCoreListener && !mListeners.contains(listener)) {
			mListeners.add((BrowserCoreListener) listener);
		}
	}

	public void registerComponents(String name, Components components) {
		// init is called before the component is added to the manager under its name.
		components.init(getContext(), mComponentsManager);
		mComponentsManager.addComponents(name, components);
	}

	public void loadJavaScript(String javaScript) {
		loadUrl("javascript:" + javaScript);
	}

	public boolean isLoadingError() {
		return mLoadingError;
	}

	/** True when the app shows load errors itself; else the core clears the failed page. */
	public void setIsAppHandleLoadError(boolean appHandle) {
		mAppHandleLoadError = appHandle;
	}

	public void setExternalDownloader(ExternalDownloader downloader) {
		setDownloadListener(downloader);
	}

	public void onDestroy() {
		mComponentsManager.onDestroy();
		mListeners.clear();
		destroy();
	}

	private final class Bridge {
		@JavascriptInterface
		public String exec(String component, String action, String args) {
			// WebView calls JavaScript interface methods on one of its own background threads, not
			// the main thread, and the page script waits for the returned string.
			return mComponentsManager.exec(component, action, args);
		}
	}

	private final class CoreViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			for (BrowserCoreListener listener : mListeners) {
				listener.onBefortePageStarted(view, url);
			}
			// Returning false lets the WebView load the url itself; listeners only observe the
			// navigation.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Cleared at every start, so isLoadingError reflects only the load in progress.
			mLoadingError = false;
			for (BrowserCoreListener listener : mListeners) {
				listener.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			for (BrowserCoreListener listener : mListeners) {
				listener.onLoadResource(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			for (BrowserCoreListener listener : mListeners) {
				listener.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtil.w(TAG, "onReceivedError " + errorCode + " " + failingUrl);
			// Set before the listeners run, so they already read isLoadingError as true.
			mLoadingError = true;
			if (!mAppHandleLoadError) {
				// Loading a blank page replaces the WebView's error page when the app has not
				// taken error display on itself.
				view.loadUrl("about:blank");
			}
			for (BrowserCoreListener listener : mListeners) {
				listener.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}
}
