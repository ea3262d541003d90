/*
 * Hosts a BrowserCore web page inside a FrameLayout, with a snapshot cover layer stacked above it
 * and a centered progress bar on top, and acts as the core's own page-event listener. Each page
 * start copies the visible page into the cover's background and may show the progress bar. Each
 * finish between two non-http pages picks forward or backward in/out animations through
 * urlTrackMap, and may also run a page flip over the snapshot. WebPageAnimationListener hides the
 * cover when those animations end and calls back into the page. NativeUI lets page scripts show or
 * hide progress and retry; the retry flag it sets is read by the next onPageStarted.
 */
package com.iflytek.mmp.core.webcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webcore.animation.PageWidget;
import com.iflytek.mmp.core.webcore.animation.WebPageAnimationComponents;
import com.iflytek.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/*
 * webview的容器类，增加中间层的目的是屏蔽WebView提供的接口
 * 外部类操作BrowserContainer，拿到BrowserCore，而不是直接操作，BrowserCore
 * 包括一些中间处理，以及定制功能
 * 目前是把BrowserCore放进FrameLayout
 */
public class BrowserContainer extends FrameLayout implements BrowserCoreListener {
	/**
	 * Log tag, shared with the nested classes.
	 */
	static final String tag = BrowserContainer.class.getSimpleName();

	/**
	 * Set by the NativeUI "retry" action; the next onPageStarted reads it to show progress even
	 * for a history URL, then clears it.
	 */
	boolean isRetring;
	
	/**
	 * Created in init; nearly every public method just delegates to it.
	 */
	BrowserCore browserCore;
	/** 进度条 */
	private ProgressBar progressBar;
	/** 进度对话框 */
	private ProgressDialog progressDialog;
	/** 当前的url */
	private String currentUrl;
	/** 当前实例中的上下文参数 */
	private Context context;
	/** 记录页面跳转轨迹，用于判断播放前进还是后退动画 */
	private ConcurrentHashMap urlTrackMap;
	/** 传递动画的监听事件 */
	private WebPageAnimationListener animListener;
	/*用于存放webview页面内容的快照，以防止另外一个页面图片未显示之前刷白屏，作用和splash类似*/
	FrameLayout coverLayout;
	/*翻页控件*/
	private PageWidget mPageWidget;
	/*页面动画组件NativeJS接口指向类*/
	WebPageAnimationComponents webPageAnimation;

	/**
	 * Native UI is enabled by default.
	 */
	public BrowserContainer(Context context) {
		super(context);
		init(context, true);
	}
	
	public BrowserContainer(Context context, boolean isUseNativeUI) {
		super(context);
		init(context, isUseNativeUI);
	}

	/**
	 * 如果需要监听WebView的部分事件接口，请调用此函数添加监听
	 * @param listener
	 */
	public void addBrowscoreListener(BrowserCoreListener listener) {
		// The container itself is registered first in init, so it keeps receiving events alongside
		// the added listener.
		browserCore.addListener(listener);
	}

	/**
	 * 将BrowserCore的快照复制到coverLayout的背景
	 */

	private void copyView() {
		if (!browserCore.isDrawingCacheEnabled()) {
			browserCore.setDrawingCacheEnabled(true);
		}
		// Destroying the cache before reading it forces a fresh capture of the page as it looks
		// now rather than a stale bitmap; on null the cover keeps its previous background.
		browserCore.destroyDrawingCache();
		Bitmap bitmap = browserCore.getDrawingCache();
		
		if (bitmap == null) {
			LogUtil.w(tag, "getDrawingCache is null");
		} else {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			coverLayout.setBackgroundDrawable(bitmapDrawable);
			LogUtil.i(tag, "copyView to coverLayout, current url is " + currentUrl);
		}
	}

	/**
	 * 检查ViewGroup是否存在某一个子View
	 * @param viewGroup
	 * @param childView
	 * @return
	 */
	private boolean isChildViewExist(ViewGroup viewGroup, View childView) {
		boolean result = false;
		final int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View tempView = viewGroup.getChildAt(i);
			// Matches by identity, not equals.
			if (tempView == childView) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断url是否在历史列表上
	 * @param url
	 * @return
	 */
	private boolean isHistoryUrl(String url) {
		boolean result = false;
		// Scans the whole back/forward list, both behind and ahead of the current entry.
		WebBackForwardList list = browserCore.copyBackForwardList();
		int size = list.getSize();
		for (int i = 0; i < size; i++) {
			String hisUrl = list.getItemAtIndex(i).getUrl();
			if (hisUrl.equals(url)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 开启翻页动画
	 * @param direction
	 * @param duration
	 */
	private void startFlipAnimation(boolean direction, int duration) {
		Drawable background = coverLayout.getBackground();
		// Needs the snapshot left by copyView; without one the cover stays hidden and nothing
		// plays.
		if (!(background instanceof BitmapDrawable)) {
			LogUtil.w(tag, "no page snapshot, skip flip animation");
			return;
		}
		coverLayout.setVisibility(View.VISIBLE);
		// 将子View显示添加到父view之中
		mPageWidget.setScreen(this.getWidth(), this.getHeight());
		if (!isChildViewExist(coverLayout, mPageWidget)) {
			coverLayout.addView(mPageWidget);
		}
		// 将屏幕快照保存到对应的子View之中
		Bitmap parentBitmap = ((BitmapDrawable) background).getBitmap();
		mPageWidget.startAnimationForOnce(direction, Bitmap.createBitmap(parentBitmap), null, duration);
		// 将webView的父容器背景设为透明，露出下层的PageWidget组件，再用一个不改变透明度的动画计时
		coverLayout.setBackgroundColor(Color.TRANSPARENT);
		// An alpha of 1.0 to 1.0 changes nothing visible and only acts as a timer; for an 800 ms
		// flip it ends after 400 ms, and its end makes animListener hide the cover.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 1.0f);
		alphaAnim.setDuration(duration / 2);
		coverLayout.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(animListener);
	}

	/**
	 * 得到BrowserCore的引用
	 * @return
	 */
	public BrowserCore getBrowserCore() {
		return browserCore;
	}

	/**
	 * 得到进度条
	 * @return
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * 初始化配置
	 * @param context
	 * @param isUseNativeUI
	 */
	public void init(Context context, boolean isUseNativeUI) {
		/*平分所有的可使用空间*/
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		// Weight 1 lets this container share free space when placed in a LinearLayout.
		this.setLayoutParams(layoutParams);
		
		this.context = context;
		browserCore = new BrowserCore(context, isUseNativeUI);
		browserCore.addListener(this);
		
		coverLayout = new FrameLayout(context);
		// Order sets stacking: web view at the bottom, cover above it, progress bar (added last)
		// on top.
		this.addView(browserCore);
		this.addView(coverLayout);
		coverLayout.setVisibility(View.GONE);
		
		webPageAnimation = new WebPageAnimationComponents();
		// Registered under this name so page scripts can configure the animations read in
		// onPageFinished.
		browserCore.registerComponents("WebPageAnimation", webPageAnimation);
		
		this.urlTrackMap = new ConcurrentHashMap();
		animListener = new WebPageAnimationListener(this);
		
		mPageWidget = new PageWidget(context);

		browserCore.registerComponents("NativeUI", new NativeUI(this));
		
		progressBar = new ProgressBar(context);
		FrameLayout.LayoutParams progressLayoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressBar.setLayoutParams(progressLayoutParams);
		progressBar.setVisibility(View.GONE);
		// If the asset is missing or unparsable, the bar keeps its default drawable and only a
		// warning is logged.
		try {
			final XmlResourceParser parser = context.getAssets().openXmlResourceParser("assets/progressBar/color_progress_bar.xml");
			final Drawable d = Drawable.createFromXml(context.getResources(), parser);
			progressBar.setIndeterminateDrawable(d);
		} catch (Exception e) {
			LogUtil.w(tag, "parse progressBar drawable file faile", e);
		}
		addView(progressBar);
	}

	/**
	 * 加载网页是否失败
	 * @return
	 */
	public boolean isLoadingError() {
		return browserCore.isLoadingError();
	}

	/**
	 * 加载url
	 * @param url
	 */
	public void loadUrl(String url) {
		browserCore.loadUrl(url);
	}

	@Override
	public void onBefortePageStarted(WebView webView, String url) {

	}

	/**
	 * 当容器将要销毁的时候调用
	 */
	public void onDestroy() {
		dismissProgressDialog();
		browserCore.onDestroy();
	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}

	/**
	 * 页面加载完成
	 */
	@Override
	public void onPageFinished(WebView view, String nUrl) {
		LogUtil.i(tag, "onPageFinished, nurl is " + nUrl + " ,current url is " + currentUrl + " ,webview url is " + browserCore.getUrl());
		// Animates only when a previous URL exists and neither URL contains "http", so the first
		// page load and remote pages skip it.
		if (currentUrl != null && !currentUrl.equals("") && !currentUrl.contains("http") && !nUrl.contains("http")) {
			Animation outAnim, inAnim;
			// Keys join the from and to URLs. Going a.html to b.html looks up "a.htmlb.html"; it
			// is absent, so the forward animations (index 0) play and "b.htmla.html" is stored as
			// false. Going back from b.html to a.html then finds that false entry and plays index
			// 1 with the flip direction reversed.
			String reverseUrlTrack = nUrl + currentUrl;
			String urlTrack = currentUrl + nUrl;
			if (urlTrackMap.get(urlTrack)!=null && !((Boolean) urlTrackMap.get(urlTrack))) {
				outAnim = webPageAnimation.commonOutAnimations[1];
				inAnim = webPageAnimation.commonInAnimations[1];
				if (webPageAnimation.flipPageDuration != -1) {
					startFlipAnimation(!webPageAnimation.flipPageDirection,
							webPageAnimation.flipPageDuration);
				}
			} else {
				outAnim = webPageAnimation.commonOutAnimations[0];
				inAnim = webPageAnimation.commonInAnimations[0];
				if (webPageAnimation.flipPageDuration != -1) {
					startFlipAnimation(webPageAnimation.flipPageDirection, webPageAnimation.flipPageDuration);
				}
				// An existing reverse entry is never overwritten.
				if(urlTrackMap.get(reverseUrlTrack)==null){
					LogUtil.i(tag, "reverseUrlTrack is null, so add in map");
					urlTrackMap.put(reverseUrlTrack, false);
				}
			}
			// The out animation plays on the cover holding the old page's snapshot while the in
			// animation plays on the new page beneath it.
			if (outAnim != null) {
				coverLayout.setVisibility(View.VISIBLE);
				coverLayout.startAnimation(outAnim);
				outAnim.setAnimationListener(animListener);
			}
			if (inAnim != null) {
				browserCore.startAnimation(inAnim);
				inAnim.setAnimationListener(animListener);
			}
		}
		
		// currentUrl is updated last so the next finish compares against this page.
		dismissProgressDialog();
		this.currentUrl = nUrl;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap parm2) {
		// Used only in the log line.
		String lastUrl = browserCore.getUrl();
		LogUtil.i(tag, "onPageStarted, new url is " + url + " ,current url is " + currentUrl + " ,webview url is " + lastUrl);
		// 在新页面显示之前保存当前页面的快照
		copyView();
		// Progress shows only for URLs containing "http" that are new to history, or for any such
		// URL after a retry.
		if (url != null && url.contains("http")) {
			if (!isHistoryUrl(url) || isRetring){
				showProgressDialog();
			}
		}
		isRetring = false;
	}

	public void onProgressChanged(WebView webView, int newProgress) {
		LogUtil.i(tag, "onProgressChanged, newProgress is " + newProgress);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage("loading... " + newProgress + "%");
		}
	}


	/**
	 * A load error hides the progress bar.
	 */
	public void onReceivedError(WebView webView, int error, String parm3, String parm4) {
		dismissProgressDialog();
	}

	/**
	 * 如果有特殊的下载器需求，可以通过此方法设置外部下载器
	 */
	public void setExternalDownloader(ExternalDownloader listener) {
		browserCore.setExternalDownloader(listener);
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		// Hides the progress bar that showProgressDialog makes visible.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置进度条图片
	 */
	public void setProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * 设置背景颜色
	 */
	public void setWebViewBackgroundColor(int color) {
		browserCore.setBackgroundColor(color);
	}

	/**
	 * 设置webview布局大小
	 */
	public void setWebViewLayoutParams(int width, int height) {
		// Resolves to FrameLayout.LayoutParams because this class extends FrameLayout.
		LayoutParams layoutParam = new LayoutParams(width, height);
		browserCore.setLayoutParams(layoutParam);
	}

	/**
	 * 显示进度条
	 */
	public void showProgressDialog() {
		// Requires the context to be an Activity, since it is cast; nothing is shown while that
		// activity is finishing.
		if (((Activity) context).isFinishing()) {
			LogUtil.w(tag, "activity isFinishing now, can't show progressDialog");
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Component registered as "NativeUI" in init, mapping action names from the page onto
	 * container methods.
	 */
	public static class NativeUI implements Components {

		final BrowserContainer container;

		public NativeUI(BrowserContainer container){
			this.container = container;
		}
		
		@Override
		public void init(Context context, Object obj) {
		}

		@Override
		public void onDestroy() {
			
		}

		@Override
		public ComponentsResult exec(String action, String args) {
			LogUtil.i(BrowserContainer.tag, "exec start, aciton is " + action + " ,args is " +args);
			ComponentsResult result = null;
			try {
				// args is ignored; unknown actions still return an empty result, and any exception
				// returns ("Error", "").
				if ("showProgressDialog".equals(action)) {
					container.showProgressDialog();
					result = new ComponentsResult();
				} else if ("dismissProgressDialog".equals(action)) {
					container.dismissProgressDialog();
					result = new ComponentsResult();
				} else if ("retry".equals(action)) {
					container.browserCore.reload();
					// Makes the next onPageStarted show progress even though the reloaded URL is
					// already in history.
					container.isRetring = true;
					result = new ComponentsResult();
				} else {
					result = new ComponentsResult();
				}
			} catch (Exception e) {
				// The action name is used as the log tag here.
				LogUtil.e(action, "exec error", e);
				result = new ComponentsResult("Error", "");
			}
			return result;
		}

	}

	/**
	 * One instance is attached to every out, in and flip-timer animation, so it tells them apart
	 * by identity.
	 */
	static class WebPageAnimationListener implements Animation.AnimationListener {

		final BrowserContainer container;

		WebPageAnimationListener(BrowserContainer container) {
			this.container = container;
		}

		/**
		 * 动画播放结束的时候调用
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// When a flip duration is set, any animation that ends takes this branch,
			// in-animations included.
			if (animation == container.webPageAnimation.commonOutAnimations[0]
					|| animation == container.webPageAnimation.commonOutAnimations[1]
					|| container.webPageAnimation.flipPageDuration != -1) {
				LogUtil.i(BrowserContainer.tag, "OutAnimationEnd End");
				container.coverLayout.setVisibility(View.GONE);
				container.coverLayout.clearAnimation();
				// Removing the PageWidget lets the next flip re-add it through isChildViewExist.
				container.coverLayout.removeAllViews();
				// Tells the page that the old-page animation has finished.
				container.browserCore.loadJavaScript("onOutAnimationEnd()");
			} else if (animation == container.webPageAnimation.commonInAnimations[0]
					|| animation == container.webPageAnimation.commonInAnimations[1]) {
				LogUtil.i(BrowserContainer.tag, "InAnimationEnd End");
				container.browserCore.loadJavaScript("onInAnimationEnd()");
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}
	
}
