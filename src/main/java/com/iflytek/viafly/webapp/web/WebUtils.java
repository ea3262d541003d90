/*
 * Sends commands into a page's JavaScript by loading javascript: URLs into the given WebView; each
 * static helper does nothing when the view is null.
 */
package com.iflytek.viafly.webapp.web;

import android.webkit.WebView;

import com.iflytek.yd.log.Logging;

public class WebUtils {
    public static final String TAG = "ViaFly_WebUtils";

    private static WebUtils mInstance;

    public static WebUtils getInstance() {
        if (mInstance == null) {
            mInstance = new WebUtils();
        }
        return mInstance;
    }

    public static void goBack(WebView webView) {
        if (webView != null) {
            Logging.d(TAG, "goBack");
            // Runs the page's own switchBack function instead of WebView history navigation.
            webView.loadUrl("javascript:switchBack()");
        }
    }

    public static void sendTextRequest(WebView webView, String text) {
        if (webView != null) {
            Logging.d(TAG, "text" + " = " + text);
            // 转义文本，使其作为JS字符串字面量安全传入
            String escaped = text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // The second argument is always an empty string.
            webView.loadUrl("javascript:pluginManager.handleTextRequest('" + escaped + "','')");
        }
    }
}
