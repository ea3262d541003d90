/*
 * Exercises three web screens under Robolectric, reading what they did through WebView shadows.
 * WebBrowserActivity loads the url extra, shows the title and the share button, and loads a script
 * after progress 60. It answers a JSON method call sent through onJsPrompt, and it also opens from
 * a content extra with no url. PayWebBrowserActivity keeps an https link in its WebView and hands
 * an alipays link to an ACTION_VIEW intent. EcouponWebBrowserActivity asks for a login when it
 * opens and finishes on cancel.
 */
package com.calnolor.wirelesscityahyd.activity.webBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browsers: a page with the app's JavaScript bridge, the order page, the coupon area. */
@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {

    /**
     * Only compared as a string. The shadow WebView records each loaded url without fetching it.
     */
    private static final String PAGE = "http://127.0.0.1:8443/portal-clt/h5/game.html";

    @Test
    public void thePageOpensWithItsTitleAndCallsTheAppThroughTheBridge() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("url", PAGE).putExtra("title", "和家相册").putExtra("isShare", "1");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("和家相册", ((TextView) browser.findViewById(R.id.layout_header_text)).getText().toString());
        // An isShare of "1" makes the header's share button visible.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.layout_header_fx).getVisibility());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 60);
        // Right after the progress callback, the last loaded url is the injected javascript: url
        // rather than the page.
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("getClientType") && script.contains("'android'"));
        final String[] answer = new String[1];
        // The receiver copies the string result into answer once the prompt is confirmed.
        final JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                answer[0] = ((JsPromptResult) done).getStringResult();
            }
        });
        // The bridge call arrives as the prompt message: a JSON object naming the method, with
        // empty types and args. A return of true means the screen handled the prompt itself.
        assertTrue(chrome.onJsPrompt(webView, PAGE, "{\"method\":\"getClientType\",\"types\":[],\"args\":[]}", "", result));
        assertEquals("Android", answer[0]);
    }

    @Test
    public void aPageGivenAsContentOpensWithoutAUrl() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("content", "<p>活动规则</p>").putExtra("title", "活动规则");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        assertEquals("活动规则", ((TextView) browser.findViewById(R.id.layout_header_text)).getText().toString());
    }

    @Test
    public void theOrderPageKeepsWebLinksAndHandsPaymentAppLinksOn() {
        PayWebBrowserActivity order = Robolectric.buildActivity(PayWebBrowserActivity.class,
                new Intent().putExtra("url", PAGE).putExtra("appId", "lifePay")).setup().get();
        WebView webView = (WebView) order.findViewById(R.id.WebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A return of false leaves the https link to load inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1:8443/pay/next"));
        // A return of true means the screen took the alipays link and started an outside activity
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?x=1"));
        Intent app = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", app.getDataString());
    }

    @Test
    public void theCouponAreaAsksForALoginAndCancelLeaves() {
        EcouponWebBrowserActivity coupons = Robolectric.buildActivity(EcouponWebBrowserActivity.class,
                new Intent().putExtra("elecCouponID", "c-1")).setup().get();
        // No login is stored in this test, so setup already shows the login prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还未登录，确定登录吗？", ((TextView) prompt.findViewById(R.id.dialog_message_label)).getText().toString());
        prompt.findViewById(R.id.cancel_button).performClick();
        assertTrue(coupons.isFinishing());
    }
}
