/*
 * Full-screen activity that hosts the game page in an H5WebView. onCreate reads the URL and
 * orientation from the Intent extras, sets up the window, builds the views, loads the URL and
 * marks the game as running in DuowanH5App.isRunning. The static mInstance lets DuowanH5Sdk call
 * into the page through callJS. A shared listener handles the back key and the exitApp event.
 * onPause releases the web view once the activity is finishing.
 */
package com.selririx.sdk.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selririx.pay.HePay;
import com.selririx.sdk.DuowanH5App;
import com.selririx.sdk.DuowanH5Sdk.Orientaion;
import com.selririx.sdk.DuowanH5Sdk.SDKParams;
import com.selririx.sdk.util.MetaDataUtil;
import com.selririx.sdk.util.RESUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class H5Activity extends Activity {
	/**
	 * Points to the most recently created instance and is not cleared in onDestroy.
	 */
	public static H5Activity mInstance;
	private String mTargetUrl;

	H5WebView mWebView;
	ImageView mLoadingView;
	RelativeLayout mRootView;
	private static final String TAG = "H5Activity";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mInstance = this;
		// A missing URL becomes an empty string; getExtras() is expected to be non-null, as
		// startGame always sets extras.
		mTargetUrl = getIntent().getExtras().getString(SDKParams.PARAM_URL, "");
		String orientation = getIntent().getExtras().getString(SDKParams.PARAM_ORIENTATION, null);
		// A missing value or "horizontal" in any case gives landscape; any other string, such as
		// "Vertical", gives portrait.
		if (orientation != null && !orientation.equalsIgnoreCase(Orientaion.HORIZONTAL)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean x5Loaded) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				Log.d(TAG, "QbSdk onViewInitFinished,return: " + x5Loaded);
			}

			@Override
			public void onCoreInitFinished() {
				Log.d(TAG, "QbSdk onCoreInitFinished");
			}
		});
		// initView creates mWebView, so it has to run before loadUrl.
		initView();
		mWebView.loadUrl(mTargetUrl);

		DuowanH5App.isRunning = true;
	}
	/** 动态隐藏底部虚拟键、全屏，方便自适应窗口*/
	private void fitSystemVirtualNavgiationBar() {
		try{
			if(android.os.Build.VERSION.SDK_INT >= 21 ){//5.0以上版本
				Class viewClass = Class.forName("android.view.View");
				Field setSystemUiVisibility = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				getWindow().getDecorView().setSystemUiVisibility(setSystemUiVisibility.getInt(viewClass));
			}
			if(android.os.Build.VERSION.SDK_INT >= 21 ){
				//获取view类
				Class viewClass = Class.forName("android.view.View");
				//还原当前屏幕设置
				Window win = getWindow();
				Class lpClass = WindowManager.LayoutParams.class;
				Field fg = lpClass.getField("FLAG_TRANSLUCENT_STATUS");
				Field fg2 = lpClass.getField("FLAG_TRANSLUCENT_NAVIGATION");
				// Reads each static int field through its string form and ORs both flags into one
				// mask for clearFlags.
				int fl = Integer.parseInt(""+fg.get(null));
				fl = fl | Integer.parseInt(""+fg2.get(null));
				win.clearFlags(fl);
				//获取到设置系统ui的值
				Field setSystemUiVisibility = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
				Field setSystemUiVisibility2 = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				//获取到décor view对象（）
				View decorView = win.getDecorView();
				Field setStable = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_STABLE");

				int yy = setSystemUiVisibility.getInt(viewClass);
				int yy2 = setSystemUiVisibility2.getInt(viewClass);
				// Combines the layout-fullscreen, hide-navigation and stable flags into one
				// visibility value.
				int j = yy | yy2;

				int stable = setStable.getInt(viewClass);
				j = j | stable;

				//设置修改后的参数值
				decorView.setSystemUiVisibility(j);
				Field setStatus =  WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
				int statusNum = Integer.parseInt(""+setStatus.get(null));
				//开启之后可以修改导航栏颜色。
				win.addFlags(statusNum);
				//使用反射获取api 直接修改
				Method sNavBarColor = Window.class.getMethod("setNavigationBarColor", int.class);
				// Alpha 0x7f is about half opacity over black.
				sNavBarColor.invoke(win, Color.argb(0x7f, 0, 0, 0));
			}
			else if(android.os.Build.VERSION.SDK_INT >= 19){
				Class lpClass = Class.forName("android.view.WindowManager.LayoutParams");
				Field fg = lpClass.getField("FLAG_TRANSLUCENT_NAVIGATION");
				getWindow().addFlags(fg.getInt(lpClass));
			}
		}catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuowanH5App.isRunning = false;
	}

	/**
	 * Exceptions from the page call are ignored, so a call made before the view exists or after it
	 * is destroyed has no effect.
	 */
	public void callJS(String event, String paramStr) {
		try {
			if (mWebView != null)
				mWebView.callJS(event, paramStr);
		} catch (Exception e) {

		}

	}

	/**
	 * Receives events from H5WebView as well as the synthetic "onKeyDown" sent by onKeyDown below.
	 */
	private H5WebView.JSEventListener mJSEventListener = new H5WebView.JSEventListener() {
		public void onJSEvenetReturn(String event, String msg) {
			if (event == "onKeyDown") {
				// Two-step exit. exitTime starts at 0, so the first back press always shows the
				// prompt and records the time. A second press within 2000 ms, for example 1500 ms
				// later, blanks the page, finishes the activity and clears isRunning.
				if (msg.equals("false")) {
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						int res = RESUtil.getStringId(mInstance, "duowan_exit_prompt");
						Toast.makeText(getApplicationContext(), mInstance.getString(res), Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						String userAgent = MetaDataUtil.get(mInstance, "DUOWAN_H5_UESERAGENT");
						mWebView.loadUrl("about:blank");
						H5Activity.this.finish();
						if (userAgent.contains("dovan_game")) {
						}
						DuowanH5App.isRunning = false;
					}
				}
			} else if (event == "exitApp") {
				// Finishes without the two-step prompt.
				mInstance.finish();
				DuowanH5App.isRunning = false;
			}
		}
	};
	/**
	 * Time of the last exit prompt in milliseconds; 0 until the first back press.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed through the listener, so the system never
		// closes the activity directly.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			mJSEventListener.onJSEvenetReturn("onKeyDown", "false");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("activity result", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to HePay so the payment flow started from this activity receives them.
		HePay.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		/** **********新建底部View Start: */
		mRootView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mRootView.setLayoutParams(rllp);
		this.setContentView(mRootView);

		/** **********新建底层WebView Start: */
		mWebView = new H5WebView(this, mJSEventListener);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(webViewParams);
		mRootView.addView(mWebView);
		/** **********新建底层WebView End.**/

		/** **********新建UIView Start ************ */
		int resId = RESUtil.getDrawableId(this, "duowan_loading");
		// With no drawable named duowan_loading, mLoadingView stays null and that null is what the
		// web view client receives.
		if (resId != -1) {
			mLoadingView = new ImageView(this);
			RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-1, -1);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLoadingView.setScaleType(ImageView.ScaleType.FIT_XY);
			mRootView.addView(mLoadingView, loadingParams);
			mLoadingView.setImageResource(resId);
		}
		mWebView.setWebChromeClient(new H5ChromeClient(this, mWebView));
		H5WebViewClient mWebViewClient = new H5WebViewClient(this, mWebView);
		mWebViewClient.setLoadingView(mLoadingView);
		mWebView.setWebViewClient(mWebViewClient);
		/** **********新建UIView End *************end */

	}

	private void freeMemory() {
		// Tells the page it is about to be torn down before the view is blanked and destroyed.
		callJS("gameHostWillExit", "");
		if (mWebView != null) {
			mWebView.loadUrl("about:blank");
			// Failures during teardown are ignored so onPause still completes.
			try {
				mWebView.freeMemory();
				mWebView.removeAllViews();
				mWebView.destroy();
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
		// Releases the web view only when leaving for good, not on an ordinary pause.
		if (isFinishing()) {
			freeMemory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}
}
