/*
 * Shows the detail page of a promotional banner whose address and channel arrive in the launching
 * intent as "url" and "c". onCreate runs initViews, which binds the views and calls
 * loadBannerDetail; that posts to the address through ActivityApi, and the JSON reply decides the
 * layout. A nonzero result opens a blocking message dialog that ends the screen. Otherwise the
 * title is reported and the time range, text blocks and banner image are filled in. The page then
 * shows a go button, an embedded WebView loading the links address, or linked apps. Back steps
 * through WebView history before finishing.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private LinearLayout timeLayout;
    private LinearLayout appListLayout;

    /**
     * Replaced in initViews by the intent's "url" extra, which may be null when the extra is
     * absent; loadBannerDetail posts to it.
     */
    private String pageUrl = "";
    private String bannerTitle;
    /**
     * Linked apps kept from linkAppList after entries with clientType "2" are dropped. Button,
     * banner and row click handlers read it by index, so it must be filled before they run.
     */
    private JSONArray linkAppArray;
    private TextView timeView;
    private ImageView bannerImage;
    private LinearLayout linkAppLayout;
    /**
     * Set in onCreate before initViews. addLinkAppView, addContentItem and addImages inflate their
     * rows with it.
     */
    protected LayoutInflater inflater;
    /**
     * Value of the intent's "c" extra, sent together with pageUrl.
     */
    private String channel = "";
    private Button goButton;
    private LinearLayout webLayout;
    private LinearLayout actionLayout;
    private WebView webView;
    /**
     * Spinner shown while the WebView loads a page. The chrome client set up in setupWebView
     * dismisses it once progress reaches 100.
     */
    private Dialog loadingDialog ;
    private TextView linkAppText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        inflater = LayoutInflater.from(this);
        initViews();
    }

    /**
     * Binds every view, reads the intent extras and starts the detail request. An exception thrown
     * while starting the request is printed, and the page stays empty.
     */
    public void initViews() {

        TextView mTitle = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Works like onBackPressed: it steps back in the WebView history first and
                // finishes only when there is no history left.
                if(webView != null && webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
               
            }
        });
        mTitle.setText("活动详情");
        pageUrl = getIntent().getStringExtra("url");
        channel = getIntent().getStringExtra("c");
        AppUtils.Trace("weekurl" + pageUrl);
        AppUtils.Trace("c" + channel);
        bannerImage = (ImageView) findViewById(R.id.banner_detail_img);
        timeView = (TextView) findViewById(R.id.banner_detail_time);
        linkAppLayout = (LinearLayout) findViewById(R.id.banner_detail_linkapp_layout);
        goButton = (Button) findViewById(R.id.banner_detail_btn_go);
        appListLayout = (LinearLayout) findViewById(R.id.banner_detail_app_list);
        actionLayout = (LinearLayout) findViewById(R.id.banner_detail_layout1);
        webLayout = (LinearLayout) findViewById(R.id.banner_detail_layout2);
        webView = (WebView) findViewById(R.id.webview);
        contentLayout = (LinearLayout) findViewById(R.id.banner_detail_content_layout);
        timeLayout = (LinearLayout) findViewById(R.id.banner_detail_time_layout);
        linkAppText = (TextView) findViewById(R.id.banner_detail_linkapp_text);
        // Created here but shown only when the WebView branch starts loading a page.
        loadingDialog = DialogUtils.creatRequestDialog(this, "加载中...");
        try {
            loadBannerDetail();//加载详情
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a request dialog unless the activity is finishing, then posts pageUrl and channel and
     * builds the page from the reply. Every outcome dismisses that dialog; onFail also toasts the
     * error text, while onError stays silent.
     */
    public void loadBannerDetail() {// 加载Banner详情
        final Dialog dialog = DialogUtils.creatRequestDialog(BannerDetailActivity.this, "正在获取活动信息...");
        if (!BannerDetailActivity.this.isFinishing()) {
            dialog.show();
        }
        ActivityApi.getInstance(BannerDetailActivity.this).postToUrl(pageUrl,channel, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject serviceContent) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("banner活动规则" + serviceContent.toString());
                    // Any nonzero result, for example 1, takes the error path. The reply's message
                    // is shown and nothing else on the page is built.
                    if(serviceContent.optInt("result")!=0){//检查活动是否下线了
                        final Dialog errordialog = new Dialog(BannerDetailActivity.this, R.style.DialogConfrim);
                        errordialog.setContentView(R.layout.dialog_message);
                        Window window = errordialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // The dialog is 82% of the screen width. On a 720 px wide screen this
                        // gives 590.4, which the int cast truncates to 590 px.
                        lp.width = (int) (AppUtils.getScreenWidth(BannerDetailActivity.this) * 0.82);
                        lp.gravity = Gravity.CENTER;
                        errordialog.setCanceledOnTouchOutside(false);
                        errordialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                                // The back key is consumed, so the confirm button, which also
                                // finishes the activity, is the only way out.
                                if(keyCode == KeyEvent.KEYCODE_BACK){
                                    return true;
                                }else{
                                    return false;
                                }

                            }
                        });
                        TextView errormessage =(TextView)errordialog. findViewById(R.id.dialog_message_label);
                        errormessage.setText(serviceContent.optString("message"));
                        Button errorbutton = (Button)errordialog.findViewById(R.id.confirm_button);
                        errorbutton.setText("确定");
                        errorbutton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                errordialog.dismiss();
                                finish();
                            }

                        });
                        // The dialog is not shown while the activity is finishing, since its
                        // window may already be going away.
                        if (!isFinishing())
                            errordialog.show();
                    }else{
                        if (serviceContent != null) {
                            // getString throws JSONException when "title" is missing. That jumps
                            // to the outer catch and leaves the rest of the page unbuilt.
                            bannerTitle = serviceContent.getString("title");
                            // Reports the view under the key "banner_" plus the title. All three
                            // callbacks ignore the outcome.
                            UserApi.getInstance(BannerDetailActivity.this)
                                    .reportClient("banner_" + bannerTitle, bannerTitle,
                                            new ApiCallback() {
                                                @Override
                                                public void onSuccess(JSONObject serviceContent) {
                                                }

                                                @Override
                                                public void onFail(int errorCode,
                                                                   String errorMessage) {
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                }
                                            });
                            // optString yields "" when "links" is absent, which selects the
                            // linked-app branch below.
                            final String links = serviceContent.optString("links");
                            String startTime = serviceContent.optString("startTime");
                            String endTime = serviceContent.optString("endTime");
                            // The range is shown only when both ends are present, joined by "至".
                            // For example, startTime A and endTime B display as "A至B"; otherwise
                            // the whole time row is hidden.
                            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                                String time = startTime + "至" + endTime;
                                timeView.setText(time);
                                timeLayout.setVisibility(View.VISIBLE);
                            } else {
                                timeLayout.setVisibility(View.GONE);
                            }

                            //设置线上体验或线上消费的
                            String type = serviceContent.optString("onlineType");
                            // Only the values "1" and "2" change the label; any other value keeps
                            // the layout's text.
                            if (type.equals("1")) {
                                linkAppText.setText("线上体验");
                            } else if (type.equals("2")) {
                                linkAppText.setText("线上消费");
                            }

                            // Each content entry becomes one text block with its imgListUrl
                            // images. A broken entry is printed and skipped, so the remaining
                            // entries still appear.
                            JSONArray contents = serviceContent.optJSONArray("content");
                            if (contents != null && contents.length() > 0) {
                                for (int i = 0; i < contents.length(); i++) {
                                    try {
                                        addContentItem(contents.getJSONObject(i).optString("content"),
                                                contents.getJSONObject(i).optJSONArray("imgListUrl"));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // With a links address, the page shows a go button when keyword is set
                            // and an embedded WebView when it is not. Without links, linked apps
                            // are shown instead.
                            if(!links.equals("")){
                                if(!serviceContent.optString("keyword").equals("")){//显示一个
                                    final String title = serviceContent.optString("title");
                                    final String isNeedLogin = serviceContent.optString("isNeedLogin");//是否要求登录
                                    final String isShare = serviceContent.optString("isShare");//是否要求分享
                                    final String isSsoLogin = serviceContent.optString("isSSOLogin");
                                    final String ssoLoginUrl = serviceContent.optString("SSOLoginUrl");
                                    final String ssoId = serviceContent.optString("ssoId");

                                    actionLayout.setVisibility(View.VISIBLE);
                                    webLayout.setVisibility(View.GONE);
                                    goButton.setText(serviceContent.optString("keyword"));
                                    goButton.setVisibility(View.VISIBLE);
                                    appListLayout.setVisibility(View.GONE);
                                    goButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // Passes the login, SSO, share, title and address
                                            // values to AppUtils.gotoWebViewApp. These values were
                                            // captured when the reply arrived.
                                            AppUtils.getInstance().gotoWebViewApp(BannerDetailActivity.this,isNeedLogin,isSsoLogin,ssoLoginUrl,ssoId,isShare,title,links);
                                        }
                                    });

                                }else{//显示webview
                                    actionLayout.setVisibility(View.GONE);
                                    webLayout.setVisibility(View.VISIBLE);
                                    // The settings and clients must be installed before loadUrl,
                                    // or the progress callback that dismisses loadingDialog would
                                    // never run.
                                    setupWebView();
                                    if (!BannerDetailActivity.this.isFinishing())
                                        loadingDialog.show();
                                    webView.loadUrl(links);
                                }

                            }else{
                                actionLayout.setVisibility(View.VISIBLE);
                                webLayout.setVisibility(View.GONE);
                                goButton.setVisibility(View.GONE);
                                // Rebuilt on each reply. An entry without clientType makes
                                // getString throw; the exception is printed and that entry is
                                // skipped.
                                linkAppArray = new JSONArray();
                                JSONArray appArray = serviceContent.optJSONArray("linkAppList");
                                for (int i = 0; appArray != null && i < appArray.length(); i++) {
                                    try {
                                        if (!appArray.getJSONObject(i).getString("clientType").equals("2")) {
                                            linkAppArray.put(appArray.getJSONObject(i));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When linkApps is non-empty and a keyword exists, one button and
                                // the banner image both open the first kept app. Without a
                                // keyword, every kept app gets its own row.
                                if (!serviceContent.optString("linkApps").equals("")) {//显示一个
                                    if (!serviceContent.optString("keyword").equals("")) {
                                        goButton.setText(serviceContent.optString("keyword"));
                                        goButton.setVisibility(View.VISIBLE);
                                        goButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                try {
                                                    // getJSONObject(0) throws when every app was
                                                    // filtered out. The exception is printed, and the
                                                    // click does nothing.
                                                    AppUtils.getInstance().gotoLinkApp(BannerDetailActivity.this, linkAppArray.getJSONObject(0)
                                                            .optString("appId"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        });
                                        bannerImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                try {
                                                    AppUtils.getInstance().gotoLinkApp(BannerDetailActivity.this, linkAppArray.getJSONObject(0)
                                                            .optString("appId"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        });
                                    } else {//显示列表
                                        // One row is added per kept app, in the order linkAppList
                                        // gave them.
                                        appListLayout.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < linkAppArray.length(); i++) {
                                            addLinkAppView(i);
                                        }
                                    }
                                }
                            }

                            // Only the first image's imageUrl is loaded. An empty array or a
                            // missing key throws JSONException into the outer catch; because this
                            // step runs last, only the image is lost.
                            if(serviceContent.optJSONArray("images") != null) {
                                if (!BannerDetailActivity.this.isFinishing())
                                    Glide.with(BannerDetailActivity.this).load(serviceContent.optJSONArray("images").getJSONObject(0).getString("imageUrl")).into(bannerImage);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                dialog.dismiss();
                Toast.makeText(BannerDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(String errorMessage) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates one row for linkAppArray at index, showing the name and a 105×105 icon, and opens
     * that entry's appId on click. If the entry cannot be read, the name, listener and icon are
     * skipped, but the empty row is still added.
     */
    public void addLinkAppView(int index) {//添加关联应用
        View linkAppView = inflater.inflate(R.layout.layout_banner_detail_linkapp, linkAppLayout, false);
        ImageView appImage = (ImageView) linkAppView.findViewById(R.id.banner_detail_app_img);
        TextView appName = (TextView) linkAppView.findViewById(R.id.banner_detail_app_name);
        try {
            appName.setText(linkAppArray.getJSONObject(index).optString("appName"));
            // The index is copied into a final local so the anonymous listener can capture it.
            final int finalPosition = index;
            linkAppView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        AppUtils.getInstance().gotoLinkApp(BannerDetailActivity.this, linkAppArray.getJSONObject(finalPosition)
                                .optString("appId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Glide.with(this).load(linkAppArray.getJSONObject(index).optString("image")).override(105, 105).into(appImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        linkAppLayout.addView(linkAppView);
    }

    /**
     * Configures the WebView for the links page: JavaScript, DOM and database storage,
     * geolocation, zoom controls and a wide viewport. It also installs the handlers for link
     * clicks, load progress and downloads.
     */
    public void setupWebView(){
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an HTTPS page load some HTTP content,
            // such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        // Database files go to an app-private directory; getDir names it with an "app_" prefix,
        // giving app_database.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView by returning false. Any other scheme,
                // such as tel:, is handed to the system with ACTION_VIEW and not loaded here; if
                // no app can handle it, the exception is swallowed.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }

            
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(
                    WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner is dismissed only when progress reaches 100.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // A download link is opened through ACTION_VIEW by whatever app handles the URL,
                // instead of being downloaded in the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        // Reloads the WebView every time the activity pauses, even when the WebView branch was
        // never used.
        webView.reload();
        super.onPause();
    }

    @Override
    public void onBackPressed() {//webview回退
        // Uses the same rule as the header back button, so both back paths behave alike.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }

    }

    /**
     * Appends one text-and-images block to contentLayout. Newlines become <Br> tags before HTML
     * parsing, because Html.fromHtml would otherwise fold them into spaces; for example, "a\nb"
     * shows as two lines. Null or empty text leaves the layout's own text.
     */
    private void addContentItem(String text, JSONArray images) {
        View item = inflater.inflate(R.layout.banner_detail_add_layout, contentLayout, false);
        TextView contentText = (TextView) item.findViewById(R.id.banner_detail_add_text);
        LinearLayout imageLayout = (LinearLayout) item.findViewById(R.id.banner_detail_add_layout_img);
        String tempContent = "";
        if (text != null && !text.equals("")) {
            tempContent = text.replaceAll("\n", "<Br>");
            CharSequence charSequence = Html.fromHtml(tempContent);
            contentText.setText(charSequence);
        }

        if (images != null && images.length() > 0) {
            addImages(images, imageLayout);
        }
        contentLayout.addView(item);

    }

    /**
     * Adds one image row per entry and loads that entry's "url" into it. An entry that cannot be
     * read is printed, and its row is still added without an image.
     */
    private void addImages(JSONArray images, LinearLayout imageLayout) {
        if (images != null && images.length() > 0) {
            for (int i = 0; i < images.length(); i++) {
                View item = inflater.inflate(R.layout.banner_detail_add_layout_img, imageLayout, false);
                ImageView contentText = (ImageView) item.findViewById(R.id.banner_detail_add_img);
                try {
                    Glide.with(this).load(images.getJSONObject(i).optString("url")).into(contentText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageLayout.addView(item);
            }
        }
    }
}
