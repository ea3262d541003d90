/*
 * Browser navigation bar with back, forward, refresh and home controls that act on an attached
 * WebView. The layout is inflated from the "browser_tools" resource and its parts are found by
 * tag; clicks land on the container layouts, not on the icons. Back, forward and refresh drive the
 * WebView directly. Home, and back when there is no history left, are passed to an
 * IBrowserToolsListener. handlePageFinish brings the forward control back in line with the
 * WebView's history.
 */
package com.iflytek.viafly.webapp.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.log.Logging;

public class BrowserTools extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "ViaFly_BrowserTools";

    private ImageView mBackBtn;
    private ImageView mForwordBtn;
    private ImageView mRefreshBtn;
    private ImageView mHomeBtn;

    private LinearLayout mBackContainer;
    private LinearLayout mForwardContainer;
    private LinearLayout mRefreshContainer;
    private LinearLayout mHomeContainer;

    private Context mContext;

    /**
     * Null until set through the two-argument constructor or setWebView; until then back, forward
     * and refresh do nothing.
     */
    private WebView mWebView;

    private IBrowserToolsListener mBrowserToolsListener;

    public BrowserTools(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The WebView is stored after the view is built, so initView never touches it.
     */
    public BrowserTools(Context context, WebView webview) {
        this(context);
        mWebView = webview;
    }

    public BrowserTools(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView(mContext);
    }

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    public void setBrowserToolsListener(IBrowserToolsListener listener) {
        mBrowserToolsListener = listener;
    }

    private void initView(Context context) {
        // When inflation returns null, every control field stays null and no click listeners are
        // set.
        View rootView = ResourceUtils.extractView(mContext, "browser_tools", this);
        if (rootView != null) {
            mBackContainer = (LinearLayout) rootView.findViewWithTag("browser_tool_back_container");
            mForwardContainer = (LinearLayout) rootView
                    .findViewWithTag("browser_tool_forward_container");
            mRefreshContainer = (LinearLayout) rootView
                    .findViewWithTag("browser_tool_refresh_container");
            mHomeContainer = (LinearLayout) rootView.findViewWithTag("browser_tool_home_container");

            mBackBtn = (ImageView) rootView.findViewWithTag("browser_tool_back");
            mForwordBtn = (ImageView) rootView.findViewWithTag("browser_tool_forward");
            mRefreshBtn = (ImageView) rootView.findViewWithTag("browser_tool_refresh");
            mHomeBtn = (ImageView) rootView.findViewWithTag("browser_tool_home");

            mBackContainer.setOnClickListener(this);
            mForwardContainer.setOnClickListener(this);
            mRefreshContainer.setOnClickListener(this);
            mHomeContainer.setOnClickListener(this);

            // Drawable lookups are wrapped so that a failed lookup is only logged and the later
            // assignments in this block are skipped. Back uses the "_l" pressed background,
            // forward and refresh share "_m", and home uses "_r".
            try {
                Drawable backDrawState = ResourceUtils.getStateDrawList(mContext, null,
                        new String[] { "", "browser_navi_press_l.9" });
                mBackContainer.setBackgroundDrawable(backDrawState);

                Drawable forwardDrawState = ResourceUtils.getStateDrawList(mContext, null,
                        new String[] { "", "browser_navi_press_m.9" });
                mForwardContainer.setBackgroundDrawable(forwardDrawState);

                Drawable refreshDrawState = ResourceUtils.getStateDrawList(mContext, null,
                        new String[] { "", "browser_navi_press_m.9" });
                mRefreshContainer.setBackgroundDrawable(refreshDrawState);

                Drawable homeDrawState = ResourceUtils.getStateDrawList(mContext, null,
                        new String[] { "", "browser_navi_press_r.9" });
                mHomeContainer.setBackgroundDrawable(homeDrawState);

                mBackBtn.setImageDrawable(ResourceUtils.getDrawable(mContext, "ic_browser_arrow_l"));
                mForwordBtn.setImageDrawable(ResourceUtils.getDrawable(mContext,
                        "ic_browser_arrow_r"));
                mRefreshBtn.setImageDrawable(ResourceUtils
                        .getDrawable(mContext, "ic_browser_refresh"));
                mHomeBtn.setImageDrawable(ResourceUtils.getDrawable(mContext,
                        "ic_browser_arrow_home"));

            } catch (Exception e) {
                Logging.d(TAG, "", e);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Compares by identity against the containers wired in initView.
        if (v == mBackContainer) {
            if (mWebView != null) {
                Logging.d(TAG, "canGoBack = " + mWebView.canGoBack());
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (mBrowserToolsListener != null) {
                        mBrowserToolsListener.browserBackBottom();
                    }
                }
            }
        } else if (v == mForwardContainer) {
            if (mWebView != null) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        } else if (v == mRefreshContainer) {
            if (mWebView != null) {
                mWebView.reload();
            }
        } else if (v == mHomeContainer) {
            // Home works even without a WebView because it is handed entirely to the listener.
            if (mBrowserToolsListener != null) {
                mBrowserToolsListener.browserBackHome();
            }
        }
    }

    /**
     * Only the forward control is enabled or dimmed here. Back stays clickable because onClick
     * falls back to browserBackBottom. Without a WebView nothing changes, and exceptions thrown
     * here are logged and skipped.
     */
    public void handlePageFinish() {

        if (mWebView != null) {
            try {
                if (mWebView.canGoForward()) {
                    mForwardContainer.setClickable(true);
                    mForwordBtn.setImageDrawable(ResourceUtils.getDrawable(mContext,
                            "ic_browser_arrow_r"));
                } else {
                    mForwordBtn.setImageDrawable(ResourceUtils.getDrawable(mContext,
                            "ic_browser_arrow_r_dim"));
                    mForwardContainer.setClickable(false);
                }
            } catch (Exception e) {
                Logging.d(TAG, "", e);
            }
        }

    }
}
