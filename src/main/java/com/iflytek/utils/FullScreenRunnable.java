/*
 * Wraps a call to hideCustomView on the given WebViewFullScreenHelper as a Runnable.
 */
package com.iflytek.utils;

final class FullScreenRunnable implements Runnable {
    final WebViewFullScreenHelper helper;

    FullScreenRunnable(WebViewFullScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        helper.hideCustomView();
    }
}
