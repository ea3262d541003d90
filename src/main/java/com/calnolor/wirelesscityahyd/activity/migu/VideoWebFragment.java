/*
 * Plays a video page in a WebView inside MiGuActivity. On the first view creation it posts the
 * stored user name to an SSO login endpoint and loads the SSO URL from the reply. If the result is
 * not "0", the URL is empty, or the request fails or times out, it loads the video URL from the
 * fragment arguments instead. FullscreenChromeClient moves the page's custom video view into a
 * separate container, switches the activity to landscape and hides its header, then reverses all
 * of this on hide. The activity routes the back key through canGoBack, navigateBack and
 * navigateBackWithFullscreen, which share its canGoBackInWeb flag. onCreateView must run before
 * the client and lifecycle callbacks, because they use the views and the activity it assigns.
 */
package com.calnolor.wirelesscityahyd.activity.migu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoWebFragment extends Fragment {
    /**
     * Cached root view. Non-null means onCreateView has already built the views and started the
     * login; onDestroyView sets it back to null.
     */
    private View rootView;
    private WebView webView;
    private LinearLayout headLayout;
    private FrameLayout fullViewContainer;
    private View customView;
    private SharedPreferences prefs;

    /**
     * Set only by pauseWebView and never reset here, so resumeWebView does nothing until the first
     * pause and acts on every call after it.
     */
    private boolean paused = false;

    /**
     * Callback handed in by onShowCustomView; onHideCustomView calls it to tell the WebView that
     * the custom view was dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient chromeClient;

    private String videoUrl="";//资源地址
    private ProgressBar progressBar;
    /**
     * Host activity cast in onCreateView; used for orientation, window flags, header, exit dialog
     * and the shared canGoBackInWeb flag.
     */
    private MiGuActivity activity;
    private String userName;//用户账号
    /**
     * SSOUrl taken from the login reply; when non-empty it is loaded instead of videoUrl.
     */
    private String ssoUrl;

    /**
     * 读取传入的视频地址
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle bundle = getArguments();
        // Without an argument bundle the fallback URL stays empty.
        videoUrl = bundle != null ? bundle.getString("weex_url") : "";
        LogUtil.d("%s", "咪咕的视频地址》》》" +videoUrl);
    }

    /**
     * 首次调用时创建并缓存 Fragment 的视图，之后直接返回缓存的视图
     * @param layoutInflater 充气机
     * @param viewGroup 当前视图
     * @return Fragment 的根视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstance) {
        //加载视图
        if (rootView == null) {
            // The whole block runs only while no view is cached, so the view survives being
            // detached and re-attached; the host activity must be a MiGuActivity or the cast
            // throws.
            prefs = getActivity().getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);
            userName = prefs.getString("username", "");
            activity = (MiGuActivity)getActivity();
            // Portrait is forced on first creation; only FullscreenChromeClient switches to
            // landscape, while a custom view is shown.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView = View.inflate(getActivity(), R.layout.fragment_shipin, null);
            webView = (WebView) rootView.findViewById(R.id.webview);
            headLayout =  (LinearLayout) rootView.findViewById(R.id.head_webview);
            fullViewContainer = (FrameLayout) rootView.findViewById(R.id.video_fullView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
            // configureWebView needs activity assigned first, since it builds the WebView database
            // path from it.
            configureWebView(webView);
            //sso登录完成后 加载视频
            loadSsoToken();
        }
        return rootView;
    }
    /***
     * sso登录获取url
    */
    private void loadSsoToken() {
        // Sends userName and the fixed ssoId "miguVideo". Nothing is loaded until the reply
        // arrives, so the WebView stays empty with the progress bar at 1 until then. An
        // IOException from the post is only printed, and no page is loaded.
        try {
            progressBar.setProgress(1);
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("userName", userName);
            params.put("ssoId", "miguVideo");
            String SERVER_URL = ConfigUtils.getInstance(getActivity()).getAttrValue("URL");
            // The endpoint is the configured "URL" attribute with the fixed SSOLogin.jsp path
            // appended as is, with no separator check.
            final String mUrl = SERVER_URL + "/publish/clt/resource/portal/v1/SSOLogin.jsp";
            HttpHelper.post(mUrl,params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        LogUtil.d("%s", "咪咕的token成功》》》" + response.toString());
                        String ok = response.optString("result");
                        // A result of "0" means login succeeded; any other value, including a
                        // missing one, falls back to videoUrl.
                        if ("0".equals(ok)) {
                            //获取token url
                            JSONArray contents = response.optJSONArray("content");
                            // Each entry overwrites ssoUrl, so with several entries the last
                            // SSOUrl wins, and an entry without the key gives an empty string. An
                            // empty array leaves ssoUrl unset, which isEmpty treats as empty. A
                            // missing array throws here; the catch below only prints it and loads
                            // nothing.
                            for (int i = 0; i < contents.length(); i++) {
                                JSONObject content = contents.optJSONObject(i);
                                ssoUrl = content.optString("SSOUrl");
                            }
                            LogUtil.d("%s", "咪咕的token_url》》》" + ssoUrl);
                            if (!TextUtils.isEmpty(ssoUrl)) {
                                webView.loadUrl(ssoUrl);
                            } else {
                                //登录失败
                                webView.loadUrl(videoUrl);
                            }
                        } else {
                            //登录失败
                            webView.loadUrl(videoUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // The null check covers a reply that arrives after onDestroy has cleared
                    // webView.
                    if (webView != null) {
                        webView.loadUrl(videoUrl);
                    }
                    LogUtil.d("%s", "咪咕的token失败》》》" + errorMsg.toString());
                }

                @Override
                public void onError(String errorMsg) {
                    if (webView != null) {
                        webView.loadUrl(videoUrl);
                    }
                    LogUtil.d("%s", "咪咕的token超时》》》" + errorMsg.toString());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every download link to an outside app through a browsable VIEW intent instead of
     * downloading inside the WebView. If no app can handle the link, the exception is printed and
     * nothing happens.
     */
    private class DownloadHandler implements DownloadListener {

        DownloadHandler() {

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    private void configureWebView(WebView webView) {
        // Turns on JavaScript, DOM storage, the web database (kept in the app's private "database"
        // directory), geolocation, file access and zoom. It then installs the navigation, chrome
        // and download handlers.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page
            // load some HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        String databasePath = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);

        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = false;
                // http and https links stay in the WebView (returns false). Any other scheme, for
                // example tel:, goes to an outside app and the load is consumed (returns true),
                // even when no app takes it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    b = true;
                }
                return b;
            }

            // There is no prompt, so the user can never proceed past a certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书有误时不加载页面
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadHandler());
    }

    /**
     * Returns false while there is no WebView, so the activity may ask before onCreateView or
     * after onDestroy.
     */
    public boolean canGoBack() {
        boolean b = false;
        if (webView != null) {
            b = webView.canGoBack();
        }
        return b;
    }

    /**
     * Steps back in WebView history and marks canGoBackInWeb on the activity. Once history runs
     * out, an activity that has gone back in the page shows the exit dialog; otherwise it finishes
     * directly.
     */
    public void navigateBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            activity.canGoBackInWeb = true;
        } else {
            if (activity.canGoBackInWeb) {
                activity.showExitDialog();
            } else {
                activity.finish();
            }
        }
    }
    /**
     * Unlike navigateBack it never calls goBack. With history it shows the exit dialog and sets
     * canGoBackInWeb; without history it acts like navigateBack's no-history branch. With no
     * WebView it does nothing.
     */
    public void navigateBackWithFullscreen() {
        if (webView != null) {
            if (webView.canGoBack()) {
                activity.showExitDialog();
                activity.canGoBackInWeb = true;
            } else {
                if (activity.canGoBackInWeb) {
                    activity.showExitDialog();
                } else {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root, blanks and destroys the WebView and drops the cache. A later
        // onCreateView therefore inflates a fresh view and repeats the SSO login. webView still
        // refers to the destroyed instance until onDestroy.
        super.onDestroyView();

        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Leave as little trace of this view as possible
        webView.loadUrl("about:blank");
        webView.destroy();
        rootView = null;
    }

    public void pauseWebView() {
        try {
            // paused is set before the call, so resumeWebView will still try onResume even if this
            // call failed.
            paused = true;
            // 通过反射调用 WebView 的 onPause
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWebView() {
        if (paused) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drives the progress bar, hands location prompts to AppUtils and swaps the page's custom view
     * into fullViewContainer. A non-null customView means the fullscreen view is showing.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown again on each update and hidden only at exactly 100, so a load that
            // stops short leaves it visible.
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Location goes only to an origin that the user allows, and the answer is not
            // remembered.
            AppUtils.askForLocation(activity, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Orientation, window flags, header and WebView visibility change before the duplicate
            // check. A second show while one is active still applies them, but the new view is
            // refused through its callback.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen(true);
            activity.hideHeader();
            webView.setVisibility(View.INVISIBLE);

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullViewContainer.setVisibility(View.VISIBLE);

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when no custom view is showing, so a second hide does nothing.
            if (customView == null) {
                return;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullScreen(false);
            activity.showHeader();
            customView.setVisibility(View.GONE);
            fullViewContainer.removeView(customView);
            customView = null;
            fullViewContainer.setVisibility(View.GONE);

            // The stored callback is told only after the container is cleared. customViewCallback
            // itself is kept until the next show replaces it.
            if (customViewCallback != null) {

                customViewCallback.onCustomViewHidden();
            }
            webView.setVisibility(View.VISIBLE);
            super.onHideCustomView();
        }

    }

    private void setFullScreen(boolean mIsFullScreen) {
        // Entering sets FLAG_FULLSCREEN, LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS. Leaving clears
        // FULLSCREEN and NO_LIMITS but keeps LAYOUT_IN_SCREEN set.
        if (mIsFullScreen) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }



    /**
     * Called by the system when the device configuration changes while your component is running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume restores both in reverse order.
        webView.onPause();//停止视频
        webView.pauseTimers();
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();//重新开始
        // Keeps landscape while fullscreen has set it; any other requested orientation is reset to
        // portrait.
        if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the fullscreen container and detaches both clients before destroying the
        // WebView. It then nulls webView, which canGoBack and the login callbacks check for.
        fullViewContainer.removeAllViews();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
