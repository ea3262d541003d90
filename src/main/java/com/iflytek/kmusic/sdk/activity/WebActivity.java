/*
 * Hosts a web page routed by the title and url parameters and loads url once the views are laid
 * out. A JsBridge is registered as the android_local JavaScript interface in onCreate and removed
 * in onDestroy. Navigation URLs that carry a non-empty to query parameter are parsed into a
 * UrlCommand and handled natively, either by opening format_url or by calling bridge methods by
 * name. A share result event reloads the page when its value is true and always clears the pending
 * share bundle.
 */
package com.iflytek.kmusic.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.iflytek.kmusic.sdk.activity.recorder.SimpleSingActivity;
import com.iflytek.module.Router;
import com.iflytek.module.EventDispatcher.ActionEvent;
import com.iflytek.ui.activity.AbsWebActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ReflectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * web 页面，支持关闭当前页面、打开H5界面
 */
@Router.Route(name = "web")
public final class WebActivity extends AbsWebActivity {

    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Injected by Router. title goes to the title bar, and url is the first page loaded.
     */
    @Router.Param(name = "title")
    private String title;
    @Router.Param(name = "url")
    String url;

    private final BridgeHolder bridgeHolder = new BridgeHolder();

    /**
     * Held as Object and reached through ReflectUtils by method name, so the compiler does not
     * catch a renamed JsBridge method.
     */
    private final Object jsBridge = new JsBridge(this);
    /**
     * Filled by JsBridge.shareToPlatform and cleared on the share result event.
     */
    Bundle shareBundle = null;

    static void loadPageUrl(WebActivity activity) {
        activity.loadUrl(activity.url);
    }

    @Override
    protected final void onActionEvent(ActionEvent actionEvent) {
        // The page reloads only when the value's string form is "true" in any letter case. A null
        // value counts as false.
        if ("action.SHARE_RESULT".equals(actionEvent.getAction())) {
            if (Boolean.parseBoolean(String.valueOf(actionEvent.getValue()))) {
                reload();
            }
            shareBundle = null;
        }
    }

    @Override
    protected final boolean shouldOverrideUrl(WebView view, String url) {
        LogUtils.debug(TAG, url);
        UrlCommand cmd = UrlCommand.parse(url);
        if (cmd != null) {
            // 使用系统浏览器打开页面
            if (UrlCommand.OPEN_TYPE_IN_BROWSER == cmd.openType) {
                String format_url = cmd.getParam("format_url");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(format_url)));
            } else if (UrlCommand.OPEN_TYPE_IN_WEBVIEW == cmd.openType) {
                String format_url = cmd.getParam("format_url");
                loadUrl(format_url);
            } else if ("login".equals(cmd.to)) {
                ReflectUtils.invokeMethod(jsBridge, "toLogin", false);
            } else if ("selectsong".equals(cmd.to)) {
                ReflectUtils.invokeMethod(jsBridge, "toSing");
            } else if ("back2main".equals(cmd.to)) {
                ReflectUtils.invokeMethod(jsBridge, "back2main");
            } else if ("appreciate".equals(cmd.to)) {
                String workId = cmd.getParam("coverid");
                ReflectUtils.invokeMethod(jsBridge, "goToMV", workId);
            } else if ("songlist".equals(cmd.to)) {
                String songListId = cmd.getParam("uuid");
                ReflectUtils.invokeMethod(jsBridge, "goToSongList", songListId);
            } else if ("alert".equals(cmd.to)) {
                String alert_title = cmd.getParam("alert_title");
                String alert_content = cmd.getParam("alert_content");
                String alertType = cmd.getParam("alert_type");
                String alert_fn = cmd.getParam("alert_fn");
                // 0 is toInt's fallback when alert_type cannot be read.
                ReflectUtils.invokeMethod(jsBridge, "showAlert", alert_title, alert_content
                    , AppUtils2.toInt(alertType, 0), alert_fn);
            } else if ("record".equals(cmd.to)) {
                String noHead = cmd.getParam("resourceno");
                // getParam returns an empty string for a missing key, so isEmpty cannot hit null.
                // A non-empty resourceno goes through toSing; otherwise the simple sing screen
                // opens.
                if (!noHead.isEmpty()) {
                    ReflectUtils.invokeMethod(jsBridge, "toSing");
                } else {
                    Router.build(SimpleSingActivity.class).start();
                }
            }
        } else {
            return super.shouldOverrideUrl(view, url);
        }
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name must match the one passed to removeJsInterface in onDestroy.
        addJsInterface(jsBridge, "android_local");
        getTitleBar().setTitle(title);
        viewFinder.whenLaidOut(() -> loadPageUrl(this));
    }

    @Override
    protected final void onDestroy() {
        removeJsInterface("android_local");
        super.onDestroy();
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        // Calls the page's webviewWillAppear function each time the activity returns from being
        // stopped.
        loadUrl("javascript:webviewWillAppear()");
    }

    /**
     * URL 命令
     */
    @Deprecated
    private final static class UrlCommand implements Serializable {

        static final int OPEN_TYPE_IN_BROWSER = 1;
        static final int OPEN_TYPE_IN_WEBVIEW = 2;

        final String to;
        final int openType;
        private final Map<String, String> params;

        UrlCommand(String to, int openType) {
            this.to = to;
            this.openType = openType;
            this.params = new HashMap<String, String>();
        }

        /**
         * Returns null unless the URL has a query and a non-empty to. The names are copied into a
         * HashSet so that to and opentype can be removed. Every other value is URL-decoded, and a
         * repeated key keeps its first value. For example, ?to=record&resourceno=7 gives to
         * "record", openType from the fallback 3, and params {resourceno=7}.
         */
        static UrlCommand parse(String url) {
            Uri uri = Uri.parse(url);
            Set<String> keys = new HashSet<String>(uri.getQueryParameterNames());
            if (!AppUtils2.isEmpty(keys)) {
                String to = uri.getQueryParameter("to");
                if (!AppUtils2.isEmpty(to)) {
                    int openType = AppUtils2.toInt(uri.getQueryParameter("opentype"), 3);
                    keys.remove("to");
                    keys.remove("opentype");
                    UrlCommand newUrlCommand = new UrlCommand(to, openType);
                    if (keys.size() > 0) {
                        for (String key : keys) {
                            newUrlCommand.params.put(key, AppUtils2.urlDecode(uri.getQueryParameter(key)));
                        }
                    }
                    return newUrlCommand;
                }
            }
            return null;
        }

        /**
         * A missing key reads as an empty string, never null.
         */
        final String getParam(@NonNull String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private final class BridgeHolder {
        BridgeHolder() {
            super();
        }

    }

}
