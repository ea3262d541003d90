/*
 * Stand-in for Tencent X5's WebView (not served): the system WebView, taking X5's clients and
 * handing the system's events and dialogs to them.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Unlike X5's WebView, which is a layout holding its web view, this class is itself the system
 * WebView, so system WebView methods can be called on it directly.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                    final android.webkit.WebResourceRequest request) {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse answer = client.shouldInterceptRequest(
                        WebView.this, new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                            @Override
                            public Uri getUrl() {
                                return request.getUrl();
                            }
                        });
                return answer == null ? null : new android.webkit.WebResourceResponse(answer.getMimeType(),
                        answer.getEncoding(), answer.getData());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new Result(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new Result(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new Result(result));
            }
        });
    }

    private static class Result implements com.tencent.smtt.export.external.interfaces.JsPromptResult {
        private final android.webkit.JsResult result;

        Result(android.webkit.JsResult result) {
            this.result = result;
        }

        @Override
        public void confirm() {
            result.confirm();
        }

        @Override
        public void cancel() {
            result.cancel();
        }

        @Override
        public void confirm(String value) {
            ((android.webkit.JsPromptResult) result).confirm(value);
        }
    }
}
