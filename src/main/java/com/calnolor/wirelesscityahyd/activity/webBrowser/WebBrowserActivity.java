package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.GamePlay.GamePlayJsBridge;
import com.calnolor.wirelesscityahyd.activity.GamePlay.bridge.BridgeWebChromeClient;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.billPay.BillPayMain;
import com.calnolor.wirelesscityahyd.activity.business.BusinessShoppingCartActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GameMainActivity;
import com.calnolor.wirelesscityahyd.activity.hospital.HospitalListActivity;
import com.calnolor.wirelesscityahyd.activity.jobCardPay.JobCardPayMain;
import com.calnolor.wirelesscityahyd.activity.livingpay.LivingPayMainActivity;
import com.calnolor.wirelesscityahyd.activity.refuel.RefuelCardPayActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.transportation.RailTransportationActivity;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Takes its input only from Intent string extras read once in onCreate; the lifecycle callbacks
 * forward pause and resume to the WebView and tear it down in onDestroy.
 */
public class WebBrowserActivity extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Raw isCache extra; only the exact string false switches to LOAD_NO_CACHE in initWebSettings,
     * while any other value, null included, keeps the default cache mode.
     */
    private String cacheMode;
    private TextView titleView;
    /**
     * Fixed header title from the title extra, or empty, never null. Empty makes the header follow
     * page titles via onReceivedTitle. Specific values also change behaviour: the order-submission
     * title enables payment-app redirects and payment-return routing, the web-page title sends
     * downloads through confirmDownload, and one other title can show the reward button.
     */
    private String title;
    private ProgressBar progressBar;
    private FrameLayout videoContainer;
    private LinearLayout headLayout, backgroundLayout, shareLayout;
    private View customView;
    private CustomWebChromeClient chromeClient;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set once httpPageCount exceeds 1 and never cleared; while true, the close button and the
     * back key open showCloseDialog instead of finishing.
     */
    private boolean multiPageLoaded = false;
    /**
     * Counts http and https URLs passed to shouldOverrideUrlLoading; e.g. the first followed link
     * gives 1, the second gives 2 and sets multiPageLoaded.
     */
    private int httpPageCount = 0;
    /**
     * bussiness_ID is forwarded to the share screen and the share check; tokeType equal to
     * hebaoSSO makes every close path load a logout page and finish 500 ms later.
     */
    private String businessId,tokenType;
    /**
     * One entry per onReceivedTitle call while title is empty; onBackPressed pops the last entry
     * so the header shows the previous page's title.
     */
    private List<String> titleHistory = new ArrayList<>();
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; onShowFileChooser
     * uses the multi code.
     */
    public final int fileChooserRequestCode = 1;
    public final int fileChooserMultiRequestCode = 2;
    /**
     * Pending chooser callbacks. Each must receive exactly one value, so onActivityResult nulls it
     * after delivering, and onShowFileChooser answers an older pending one with null before
     * replacing it.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * appId extra; on the payment-return page it selects which module screen the close button
     * opens.
     */
    private String appId;

    /**
     * Reads every extra, wires the header buttons, then configures and loads the WebView, unless
     * the url extra is the literal error, in which case only a network toast is shown and the
     * WebView is left unconfigured and empty.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.webview);

        backgroundLayout = (LinearLayout)findViewById(R.id.webview_backgroud);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        videoContainer = (FrameLayout) findViewById(R.id.video_fullView);
        headLayout = (LinearLayout) findViewById(R.id.head_webview);
        shareLayout = (LinearLayout) findViewById(R.id.linear_fxyl);

        // content takes precedence over url when both are supplied; see the load step at the end
        // of this method.
        String url = this.getIntent().getStringExtra("url");
        String content = this.getIntent().getStringExtra("content");
        appId = this.getIntent().getStringExtra("appId");
        // The cart icon is set to GONE and still given a handler that opens the shopping cart
        // screen.
        if (url != null && url.contains("ShangQuan_detail")) {
            ImageView gocart = (ImageView) findViewById(R.id.goshopcart);
            gocart.setVisibility(View.GONE);
            gocart.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent gointent = new Intent(WebBrowserActivity.this, BusinessShoppingCartActivity.class);
                    startActivity(gointent);
                }
            });
        }
        // Starts as an empty string rather than null, so the title.equals checks in the click and
        // URL handlers cannot throw.
        title = "";
        //加载的标题
        if (this.getIntent().getStringExtra("title") != null) {
            title = this.getIntent().getStringExtra("title");
        }
        //是否需要缓存
        cacheMode = this.getIntent().getStringExtra("isCache");
        //是否需要显示分享
        String isShare = this.getIntent().getStringExtra("isShare");
        businessId = this.getIntent().getStringExtra("bussiness_ID");
        tokenType = this.getIntent().getStringExtra("tokeType");
        //为1时显示分享
        if(!TextUtils.isEmpty(isShare) && "1".equals(isShare)) {
            RelativeLayout fxlayout = (RelativeLayout) findViewById(R.id.layout_header_fx);
            fxlayout.setVisibility(View.VISIBLE);

            loadShareVisibility(title, businessId);

            fxlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at click time; the share screen receives the title
                    // as appInfo and the business id only when one is present.
                    if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                        Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent breakIntent = new Intent();
                        breakIntent.setClass(WebBrowserActivity.this, ShareSelectPopupWindow.class);
                        breakIntent.putExtra("appInfo", title);
                        if(!TextUtils.isEmpty(businessId)) {
                            breakIntent.putExtra("bussiness_ID", businessId);
                        }
                        startActivity(breakIntent);
                    }
                }
            });
        }

        titleView = (TextView) findViewById(R.id.layout_header_text);
        TextView backText = (TextView) findViewById(R.id.layout_back_text);
        backText.setText("关闭");
        ImageView backImg = (ImageView) findViewById(R.id.layout_back_img);
        backImg.setImageResource(R.drawable.close_webview);

        final LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_header_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order-submission flow: on the payment-return page the close button opens a
                // module screen chosen by appId, and only the default case finishes; any other
                // page just finishes. With CLEAR_TOP, if the target screen is already in the task,
                // this activity and everything above it are removed; otherwise a new instance
                // starts on top.
                if (title.equals("订单提交")) {
                    // appId is checked for null first because a switch on a null String throws
                    // NullPointerException.
                    if (appId != null && webView != null && webView.getUrl() != null && webView.getUrl()
                            .contains("/portal-clt/publish/clt/resource/noAuth/payReturnpage.jsp")) {
                        // 支付完成页面点击返回按钮时，按appId跳转到对应模块
                        switch (appId) {
                            // coupons and helifeSeckill both return to MainActivity; adding
                            // SINGLE_TOP to CLEAR_TOP reuses an existing MainActivity, which
                            // receives the intent in onNewIntent instead of being recreated.
                            case "coupons": {
                                Intent intent = new Intent(WebBrowserActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                break;
                            }
                            case "helifeSeckill": {
                                Intent intent = new Intent(WebBrowserActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                break;
                            }
                            // 游戏充值
                            case "gamePay": {
                                Intent intent = new Intent(WebBrowserActivity.this, GameMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            // 缴生活费
                            case "lifePay": {
                                Intent intent = new Intent(WebBrowserActivity.this, LivingPayMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            // 手机充值
                            case "billRecharge": {
                                Intent intent = new Intent(WebBrowserActivity.this, BillPayMain.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            // 就业一卡通充值
                            case "cardRecharge": {
                                Intent intent = new Intent(WebBrowserActivity.this, JobCardPayMain.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            // 加油卡金融圈充值
                            case "refuelCard": {
                                Intent intent = new Intent(WebBrowserActivity.this, RefuelCardPayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            //挂号
                            case "appointNum": {
                                Intent intent = new Intent(WebBrowserActivity.this, HospitalListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            //轨道交通
                            case "railTransportation": {
                                // The rail screen is the only target that gets an extra,
                                // isOpenSubway set to 1.
                                Intent intent = new Intent(WebBrowserActivity.this, RailTransportationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("isOpenSubway","1");
                                startActivity(intent);
                                break;
                            }
                            // An appId not listed above just closes this screen.
                            default:
                                finish();
                                break;
                        }

                    } else {
                        finish();
                    }
                } else {
                    // Outside the order flow this repeats the last branch of onBackPressed:
                    // confirm when several pages were visited, log out then finish for hebaoSSO,
                    // otherwise blank the page and finish.
                    if (multiPageLoaded) {
                        showCloseDialog(title);
                    } else if (!TextUtils.isEmpty(tokenType) && "hebaoSSO".equals(tokenType)){
                        if(webView != null){
                            webView.loadUrl("https://p.10086.cn/ptw/logout.xhtml");
                        }
                        // finish is delayed 500 ms so the logout load has started before onDestroy
                        // blanks and destroys the WebView; finishing at once would destroy it
                        // right after loadUrl.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        if(webView != null){
                            // Unloads the current document right away, before the activity is torn
                            // down.
                            webView.loadUrl("about:blank");
                        }
                        finish();
                    }
                }

            }
        });
        // A url extra equal to error skips all WebView setup and loading; only a toast is shown.
        if ("error".equals(url)) {
            Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.Trace("$$$webbrowser url== " + url);


            // Settings and clients are installed before any load below, so the first page already
            // uses them.
            initWebSettings();
            // The reward-centre button appears only for this title together with a non-empty
            // keyword extra, and calls GamePlayJsBridge with the WebView; both branches set the
            // same header text.
            if ("i爱玩".equals(title)) {
                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("keyword"))) {
                    ImageView reword = (ImageView) findViewById(R.id.iv_reword);
                    reword.setVisibility(View.VISIBLE);
                    reword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进入礼品中心
                            GamePlayJsBridge.goRewardCentre(webView);
                        }
                    });
                }
                titleView.setText(title);
            } else {
                titleView.setText(title);
            }


            //同城
            String tongChentParams = getIntent().getStringExtra("tongChentParams");

            //内容
            if (content != null && content.length() != 0) {
                // With a null base URL the document's location is about:blank, so relative links
                // in content do not resolve to any site.
                webView.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);
            } else if (!TextUtils.isEmpty(tongChentParams)) {
                // getBytes uses the platform default charset, UTF-8 on Android; the string becomes
                // the request body unchanged, so it must already be in the encoding the server
                // expects.
                webView.postUrl(url,tongChentParams.getBytes());
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Routes the chooser result to the callback matching the request code and clears it so it is
     * answered once. A cancel or missing data gives null to the single callback and an empty array
     * to the multi one; only data.getData is read, so the array holds at most one Uri, e.g. a
     * picked image gives a one-element array.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode) {
            if (null == filePathCallback) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == fileChooserMultiRequestCode) {
            if (null == filePathCallbacks) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallbacks.onReceiveValue(new Uri[]{});
            }
            filePathCallbacks = null;
        }
    }

    // Configure WebView
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // Called once from onCreate before any load; it reads cacheMode and title, so both must
        // already be set.
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        // Mixed-content mode exists from API 21; compatibility mode lets an https page load some
        // http subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //不需要缓存时不使用缓存
        if (cacheMode != null && "false".equals(cacheMode)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Points WebView databases at an app-private directory named database.
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Wide viewport plus overview mode lets pages with a wide layout fit the screen width on
        // first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //在 UserAgent 末尾追加 wirelesscityahyd 标记
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + ";wirelesscityahyd");

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Runs on every open, so each session starts without cookies; CookieManager is
        // process-wide, so other WebViews in the app lose their cookies too.
        clearCookies();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.Trace("$$$url==" + url);
                //点击支付宝的http地址跳转支付宝客户端
                if (title.equals("订单提交")) {
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WebBrowserActivity.this, "请先安装支付宝应用", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    //点击微信的http地址跳转到微信客户端
                    if (url.startsWith("weixin")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WebBrowserActivity.this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }

                // http and https stay inside the WebView and are counted; e.g. the second such
                // navigation sets multiPageLoaded.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    //记录加载过的http页面数，超过一个时关闭前需确认
                    httpPageCount++;
                    if (httpPageCount > 1) {
                        multiPageLoaded = true;
                    }
                    return false;
                }else{
                    try {
                        Intent openAppIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(openAppIntent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Passes the name android and GamePlayJsBridge to BridgeWebChromeClient; the instance is
        // kept in a field because hideCustomView calls it directly.
        chromeClient = new CustomWebChromeClient("android", GamePlayJsBridge.class);
        webView.setWebChromeClient(chromeClient);

        /* Download function */
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // With the web-page title, downloads go through confirmDownload and
                // DownloadManager; with any other title the URL is handed to the system as a VIEW
                // intent.
                if ("网页".equals(title)) {
                    confirmDownload(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    public void clearCookies() {
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException otherwise; sync flushes the removal to storage.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Only delegates to the superclass; this is called only for the configuration changes the
     * manifest declares for this activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("InlinedApi")
    private void setFullScreen(boolean fullScreen) {
        // FLAG_FULLSCREEN is toggled in the attribute bitmask and FLAG_LAYOUT_NO_LIMITS through
        // addFlags and clearFlags; the false branch undoes exactly what the true branch sets.
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * True from onShowCustomView storing a view until onHideCustomView clears it.
     */
    public boolean isCustomViewShowing() {

        return customView != null;
    }

    /**
     * Goes through chromeClient so the same cleanup runs as when the page leaves full screen;
     * portrait is requested again even if no view was showing.
     */
    public void hideCustomView() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers is process-wide and pauses JavaScript timers of every WebView in the app, so
        // onResume must call resumeTimers to undo it.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        // Any orientation other than landscape, unspecified included, is forced to portrait;
        // landscape is kept so a full-screen video survives a resume.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Pauses MainActivity's music, if that activity exists, every time this screen comes to
        // the front.
        if (MainActivity.instance != null) {
            MainActivity.instance.pauseMusic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any full-screen video view still attached.
        videoContainer.removeAllViews();
        if (webView != null) {
            // Tear-down order: blank the page and stop loading, detach both clients so no
            // callbacks reach the finished activity, then destroy and null the field so the later
            // null checks skip it.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Priority: leave full-screen video, then step back in WebView history, then the same
        // close logic as the header button.
        if (isCustomViewShowing()) {
            hideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();

            // When titles follow the page, the current title is dropped and the previous one
            // shown; e.g. history [A, B] becomes [A] and the header shows A. With fewer than two
            // entries an index goes out of range and the exception is caught, leaving the header
            // unchanged.
            if (TextUtils.isEmpty(title)) {
                try {
                    titleHistory.remove(titleHistory.size() - 1);
                    titleView.setText(titleHistory.get(titleHistory.size() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (multiPageLoaded) {
                showCloseDialog(title);
            } else if (!TextUtils.isEmpty(tokenType) && "hebaoSSO".equals(tokenType)){
                if(webView != null){
                    webView.loadUrl("https://p.10086.cn/ptw/logout.xhtml");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else {
                if(webView != null){
                    webView.loadUrl("about:blank");
                }
                finish();
            }
        }
    }

    /**
     * Adds header title tracking, the progress bar, full-screen video handling and file choosing
     * to the bridge chrome client; the alert and prompt overrides only delegate to it.
     */
    public class CustomWebChromeClient extends BridgeWebChromeClient {
        public CustomWebChromeClient(String bridgeName, Class bridgeClass) {
            super(bridgeName, bridgeClass);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The app-level location prompt receives the origin and callback first, then the
            // superclass is called with the same callback.
            AppUtils.askForLocation(WebBrowserActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String titeo) {
            super.onReceivedTitle(view, titeo);

            // Applies only when no fixed title was given. A title that is empty, starts with http
            // or equals about:blank is shown and recorded as empty, so every call adds exactly one
            // history entry.
            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(titeo) && !titeo.startsWith("http") && !"about:blank".equals(titeo)) {
                    titleView.setText(titeo);
                    titleHistory.add(titeo);
                } else {
                    titleView.setText("");
                    titleHistory.add("");
                }
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // progress runs from 0 to 100; the bar is made visible on every update and hidden only
            // at exactly 100.
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);

            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Orientation, full screen, header and WebView visibility change before the duplicate
            // check, so a second request while a view is showing is refused through
            // onCustomViewHidden but leaves those changes in place.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen(true);
            headLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view and callback are stored so onHideCustomView and isCustomViewShowing can
            // find them later.
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            backgroundLayout.setBackgroundResource(R.color.black_overlay);
            videoContainer.setVisibility(View.VISIBLE);

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Has no effect when no view is showing, so repeated calls, e.g. from hideCustomView
            // and the page, change nothing.
            if (customView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullScreen(false);

                headLayout.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;

                videoContainer.setVisibility(View.GONE);
                // Notifying the callback tells the WebView its full-screen view has been removed.
                if (customViewCallback != null)
                    customViewCallback.onCustomViewHidden();

                backgroundLayout.setBackgroundResource(R.color.gray);
                webView.setVisibility(View.VISIBLE);
                super.onHideCustomView();
            }
        }

        //该方法会在input[type=file]标签中的元素,被触发调用

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An unanswered earlier request is completed with null first, since each callback
            // expects one answer. Only the first accept type is used, and a missing list or empty
            // type falls back to all types; multiple selection is not requested.
            if (null != WebBrowserActivity.this.filePathCallbacks) {
                WebBrowserActivity.this.filePathCallbacks.onReceiveValue(null);
            }
            WebBrowserActivity.this.filePathCallbacks = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (null != fileChooserParams && null != fileChooserParams.getAcceptTypes() && fileChooserParams.getAcceptTypes().length > 0) {
                String type = fileChooserParams.getAcceptTypes()[0];
                if (TextUtils.isEmpty(type)) {
                    intent.setType("*/*");
                } else {
                    intent.setType(type);
                }
            } else {
                intent.setType("*/*");
            }
            // Uses the multi request code, so onActivityResult answers filePathCallbacks;
            // returning true tells the WebView the app will call the callback.
            startActivityForResult(Intent.createChooser(intent, "选择文件"), fileChooserMultiRequestCode);
            return true;
        }
    }

    /**
     * Asks before queueing url with DownloadManager; on confirm the MIME type is guessed from the
     * URL's extension and the file is saved in the public download directory under a name from
     * URLUtil.guessFileName.
     */
    public void confirmDownload(final String url) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("下载")
                    .setMessage("确认下载该文件？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // getMimeTypeFromExtension returns null for an unknown extension, so
                            // such requests carry no explicit type.
                            request.setMimeType(MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
                            request.setShowRunningNotification(true);
                            request.setVisibleInDownloadsUi(true);
                            request.setDestinationInExternalPublicDir("/download/", URLUtil.guessFileName(url, null,
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))));
                            // VISIBLE_NOTIFY_COMPLETED keeps the notification shown while
                            // downloading and after completion.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            try {
                                // A failing enqueue is only logged; the dialog has already closed
                                // and no message is shown.
                                downloadManager.enqueue(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", null);
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter title shadows the field and only feeds the message; an empty title makes the
     * message refer to this page in general.
     */
    private void showCloseDialog(String title) {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 82 percent of the screen, truncated; e.g. 1080 px gives 885.6, stored as 885.
        attributes.width = (int) (0.82 * AppUtils.getScreenWidth(WebBrowserActivity.this));
        attributes.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);
        TextView tip = (TextView) dialog.findViewById(R.id.dialog_message_label);
        tip.setText("您要关闭" + (TextUtils.isEmpty(title)? "本":title) + "页面吗?");
        Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm repeats the other close paths: hebaoSSO loads the logout page, dismisses
                // and finishes after 500 ms; otherwise the page is blanked and the activity
                // finishes at once. The dialog is dismissed before finishing so its window is not
                // leaked.
                if (!TextUtils.isEmpty(tokenType) && "hebaoSSO".equals(tokenType)){
                    webView.loadUrl("https://p.10086.cn/ptw/logout.xhtml");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    webView.loadUrl("about:blank");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }

            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped then.
        boolean isfinish = WebBrowserActivity.this.isFinishing();

        if(!isfinish){
            dialog.show();
        }
    }

    private void loadShareVisibility(String appInfo, String bussiness_ID) {
        // Sends either the business id or the title, never both: a non-empty id blanks appInfo,
        // otherwise the id is sent empty, and null titles become empty. E.g. title A with id 7
        // sends empty and 7; title A without an id sends A and empty.
        if(TextUtils.isEmpty(appInfo)){
            appInfo="";
        }
        if(!TextUtils.isEmpty(bussiness_ID)){
            appInfo = "";
        }else{
            bussiness_ID = "";
        }
        AccountApi2.getInstance(WebBrowserActivity.this).getShareActiveIn(appInfo, bussiness_ID,new ApiCallback() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                // 展示分享
                try {
                    // Only retdata equal to 1 reveals the share layout; onFail and onError leave
                    // it hidden.
                    if ("1".equals(jsonObj.optString("retdata"))) {
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(int retcode, String message) {

            }

            @Override
            public void onError(String exptionMessage) {

            }
        });
    }
}
