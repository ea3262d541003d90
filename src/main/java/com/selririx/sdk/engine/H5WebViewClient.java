/*
 * Drives the bridge view's page loading in two ways. It fades out the loading overlay once, after
 * the first page start: it waits 2200 ms, fades for 600 ms, then hides the view. It also routes
 * every resource request, in each of the three shouldInterceptRequest overloads, through
 * WebResourceCache. A URL that fails the domain whitelist gets an empty response. A URL that
 * passes gets whatever cacheResponse returns.
 */
package com.selririx.sdk.engine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;
import java.util.TimerTask;

public class H5WebViewClient extends BridgeWebViewClient {

	private static final String TAG = "H5WebViewClient";
	
	private Context mContext;
	
	private H5WebView mH5WebView;
	
	private View mLoadingView;
	
	private Timer dismissLoadingTimer;
	
	private WebResourceCache mResourceCache;

	public H5WebViewClient(Context context,H5WebView webView) {
		super(webView);
		mH5WebView = webView;
		mResourceCache = new WebResourceCache();
	}
	
	public void setLoadingView(View loading){
		mLoadingView = loading;
	}

	/**
	 * The timer check makes this run only once for each client, so later page starts do nothing;
	 * with no loading view set, nothing happens at all.
	 */
	private void dismissLoadingView(){
		
		if(mLoadingView != null && dismissLoadingTimer == null){
			
			dismissLoadingTimer = new Timer(); 
			
			dismissLoadingTimer .schedule(new TimerTask(){

				@Override
				public void run() {
					// Runs on the Timer's thread after the 2200 ms delay; it fades to alpha 0 over
					// 600 ms and then sets GONE, so the overlay stops taking layout space and
					// touches.
					mLoadingView.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoadingView.setVisibility(View.GONE);
						}
					});
				}
			}, 2200);
		}
		
	}

	@Override
	public void onPageFinished(WebView webView, String url) {

		super.onPageFinished(webView, url);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		
		// Started on page start rather than page finish, so the overlay's total time on screen is
		// about 2.8 s from the first load however long that load takes.
		dismissLoadingView();
		
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {

		WebResourceResponse response;
		
		// A response with no MIME type, encoding or data is returned in place of the real
		// resource, so the view does not fetch a URL that is off the whitelist.
		if(!mResourceCache.checkDomainWhiteList(url)){
			response = new WebResourceResponse(null, null, null);
		}else{
			response = mResourceCache.cacheResponse(url);
		}
		
		return response;
	}

	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request, Bundle data) {
		
		WebResourceResponse response;
		
		// The full URL string is checked with the same rule as the String overload, so all three
		// overloads treat a given URL the same way.
		String url = request.getUrl().toString();
		
		if(!mResourceCache.checkDomainWhiteList(url)){
			response = new WebResourceResponse(null, null, null);
		}else{
			response = mResourceCache.cacheResponse(url);
		}
		
		return response;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {

		WebResourceResponse response;
		
		String url = request.getUrl().toString();
		
		if(!mResourceCache.checkDomainWhiteList(url)){
			response = new WebResourceResponse(null, null, null);
		}else{
			response = mResourceCache.cacheResponse(url);
		}
		
		return response;
	}

	
	
}
