package com.braravel.scancodepay.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A web page's layout: the view group to show and the WebView inside it.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    /**
     * The WebView returned must sit inside the group that getLayout returns.
     */
    WebView getWebView();
}
