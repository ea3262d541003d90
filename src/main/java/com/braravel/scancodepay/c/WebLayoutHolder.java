/*
 * Supplies IWebLayout with a layout inflated from a resource and the WebView found inside it. Both
 * are created once in the constructor, and each getter returns those same instances on every call.
 */
package com.braravel.scancodepay.c;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.braravel.scancodepay.R;
import com.braravel.scancodepay.agentweb.IWebLayout;

public class WebLayoutHolder implements IWebLayout {

    private Activity activity;
    private final LinearLayout layout;
    private WebView webView = null;

    public WebLayoutHolder(Activity activity) {
        this.activity = activity;
        // Inflating with a null parent leaves the root without parent layout params until whoever
        // calls getLayout attaches it.
        layout = (LinearLayout) android.view.LayoutInflater.from(activity).inflate(R.layout.layout_scpay_weblayout, null);
        webView = (WebView) layout.findViewById(R.id.scpay_webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return layout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return webView;
    }
}
