/*
 * Shows an outside-link page as a vertical stack: a thin progress bar, a weighted container
 * holding a BrowserCore, and a bottom BrowserTools bar. Each loadUrl call builds a new
 * BrowserCore, puts it in the container, points the tools at it and subscribes this view to its
 * callbacks. Those callbacks drive the progress bar, the tools' finish handling and an error page
 * read from assets. Leaving the page, from the tool buttons or from the back key once history runs
 * out, goes through OnBackHomeListener. When a listener is set, the tool buttons also drop the
 * current BrowserCore, so getBrowserCore returns null until the next loadUrl.
 */
package com.iflytek.viafly.webapp.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.viafly.webapp.progressbar.ImageProgressBar;
import com.iflytek.yd.log.Logging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 外链三级界面展示WebView
 * 
 */
public class OutPageBrowserView extends LinearLayout implements BrowserCoreListener, IBrowserToolsListener,
        OnKeyWebListener {

    public static final String TAG = "ViaFly_OutPageBrowserView";

    // 上下文变量
    private Context mContext;

    // 进度条视图
    private ImageProgressBar mProgressBar;

    // webview视图
    private BrowserCore mBrowserCore;

    // Browser外层容器
    private LinearLayout mBrowserContainer;

    // 底部工具栏视图
    private BrowserTools mBrowserTools;

    // 返回listener
    private OnBackHomeListener mBackHomeListener;

    public OutPageBrowserView(Context context) {
        this(context, null);
    }

    public OutPageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so code and XML construction build the same
        // children.
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        this.setOrientation(VERTICAL);

        // 初始化进度条
        mProgressBar = new ImageProgressBar(mContext);
        // 设置进度条高度
        this.addView(mProgressBar, LayoutParams.MATCH_PARENT, IflyHelper.getScaleSize(mContext, 5));

        // 初始化Browser父容器
        mBrowserContainer = new LinearLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the container all the height the progress bar and tools leave free, which
        // keeps the tools at the bottom.
        layoutParams.weight = 1.0f;

        this.addView(mBrowserContainer, layoutParams);

        // 初始化Browser底部工具栏
        mBrowserTools = new BrowserTools(mContext, mBrowserCore);
        this.addView(mBrowserTools);

        mBrowserTools.setBrowserToolsListener(this);

    }

    public void setBackHomeListener(OnBackHomeListener backHome) {
        mBackHomeListener = backHome;
    }

    @Override
    public void browserBackBottom() {
        Logging.d(TAG, "browserBackBottom");
        // Teardown runs only when a listener is set; without one the button only logs.
        if (mBackHomeListener != null) {
            mBackHomeListener.backHome();
            backHandle();
        }
    }

    @Override
    public void browserBackHome() {
        Logging.d(TAG, "browserBackHome");
        if (mBackHomeListener != null) {
            mBackHomeListener.backHome();
            backHandle();
        }
    }

    /**
     * goBack is sent to the old view before the reference is dropped, so later back keys go
     * straight to the listener and getBrowserCore returns null.
     */
    private void backHandle() {
        mBrowserContainer.removeAllViews();
        if (mBrowserCore != null) {
            mBrowserCore.goBack();
            mBrowserCore = null;
        }
    }

    public void loadUrl(String url) {

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1.0f;

        // Any earlier BrowserCore is discarded rather than reused, so each call starts with an
        // empty history.
        if (mBrowserContainer.getChildCount() > 0) {
            mBrowserContainer.removeAllViews();
        }

        mBrowserCore = new BrowserCore(mContext);
        mBrowserCore.setIsAppHandleLoadError(true);
        mBrowserContainer.addView(mBrowserCore, layoutParams2);

        mBrowserTools.setWebView(mBrowserCore);
        // The listener is registered before loadUrl, so the first load's progress, finish and
        // error callbacks reach this view.
        mBrowserCore.addListener(this);

        mBrowserCore.loadUrl(url);
    }

    public BrowserTools getBrowserTools() {
        return mBrowserTools;
    }

    public BrowserCore getBrowserCore() {
        return mBrowserCore;
    }

    @Override
    public void onBefortePageStarted(WebView arg0, String arg1) {

    }

    @Override
    public void onLoadResource(WebView arg0, String arg1) {

    }

    @Override
    public void onPageFinished(WebView arg0, String arg1) {
        Logging.d(TAG, "onPageFinished" + " | " + "arg1" + " = " + arg1);
        mBrowserTools.handlePageFinish();

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logging.d(TAG, "onPageStarted" + " | " + "arg1" + " = " + url);

    }

    @Override
    public void onProgressChanged(WebView arg0, int arg1) {
        Logging.d(TAG, "onProgressChanged" + " | " + "arg1" + " = " + arg1);
        // Progress 100 hides the bar; any other value, such as 40, shows the bar at 40.
        if (arg1 == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(arg1);
    }

    @Override
    public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
        InputStream iStream = null;
        try {
            iStream = mContext.getResources().getAssets().open("errorpage/errorForOutPage.htm");
            InputStreamReader input = new InputStreamReader(iStream);
            BufferedReader reader = new BufferedReader(input);
            String line = null;
            StringBuffer buffer = new StringBuffer();
            // Lines are appended without separators, so the page's line breaks are dropped.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();

            // 将url指定为当前页面的url，否则页面相对路径的资源在errorpage中将加载不到
            arg0.loadDataWithBaseURL(arg3, buffer.toString(), "text/html", "utf-8", arg3);
        } catch (Exception e) {
            // On any read or load failure the error is only logged, and the WebView keeps whatever
            // it showed before.
            LogUtil.w(TAG, "read errorpage faile", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercepted = false;
        // Only the back key's down event is handled; every other key returns false so the caller
        // processes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logging.d(TAG, "onKey" + " | " + "keycode_back");
            Logging.d(TAG, "BrowserCore.canGoBack()" + " = " + (mBrowserCore != null && mBrowserCore.canGoBack()));
            if (mBrowserCore != null && mBrowserCore.canGoBack()) {
                mBrowserCore.goBack();
            } else {
                if (mBackHomeListener != null) {
                    mBackHomeListener.backHome();
                }
            }
            // The event is consumed even when there is no listener and nothing else happens.
            isIntercepted = true;
        }
        return isIntercepted;
    }

    /**
     * Receives the request to leave this page, either from the tool bar buttons or from a back key
     * with no history left.
     */
    public interface OnBackHomeListener {

        public void backHome();

    }
}
