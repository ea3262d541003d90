/*
 * Holds a smaller set of WebView bridge calls that repeat GamePlayJsBridge's share and goBack
 * behaviour.
 */
package com.calnolor.wirelesscityahyd.activity.GamePlay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.util.NetUtils;

public class GameShareBridge {
    /**
     * Checks the network first and, only when online, opens the share screen with a fixed title
     * and the page's param.
     */
    public static void share(WebView webView, String param) {

        if (!NetUtils.isNetAvailable(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(webView.getContext(), ShareSelectPopupWindow.class);
            intent.putExtra("appInfo", "8日生活缴费日");
            intent.putExtra("param", param);
            webView.getContext().startActivity(intent);
        }
    }

    /**
     * Does nothing unless the WebView's context is an Activity.
     */
    public static void goBack(WebView webView) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }
}
