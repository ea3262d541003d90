/*
 * Shows a sheet for sharing a web page to a WeChat friend chat or to WeChat Moments, then reports
 * the result to a server and may show a promotional image. onCreate reads the text, URL and an
 * optional ShareContentObj from the launching intent. With no object it fills defaults; with one
 * it starts background downloads of its images into a cache folder. A click builds a WeChat
 * web-page message whose thumbnail comes from that cache, hides the sheet and sets
 * waitingForShare. On return, onResume either sends the app-wide share result through
 * InviteManager or finishes, and a qualifying server reply leads through the handler to
 * showPopupDialog.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.InviteManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.io.File;

import org.json.JSONObject;

public class BaiduShareSelectPopupWindow extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the touch listener and the WeChat calls use it as their context.
     */
    private Activity activity;

    private RelativeLayout popLayout;

    LinearLayout wxhyLayout;//微信好友
    LinearLayout wxpyqLayout;//微信朋友圈

    IWXAPI wxApi;
    ShareContentObj shareContent;

    //缓存目录
    public String cacheDir = AppConfig.getDatabaseDir();

    /**
     * These defaults last only until onCreate, which overwrites shareText and shareUrl with the
     * intent extras; a missing extra leaves the field null.
     */
    public String shareText = "#美好安徽#水电气轻松缴";
    public String shareTitle = "美好安徽";
    public String shareSummary = "";
    public String shareUrl = "http://share.example";

    /**
     * Read from the "shareType" extra and set to "0" when that extra is absent; shareToWeChat
     * takes its own int parameter of the same name, so this field does not pick the WeChat scene.
     */
    private String shareType = "0";
    public static AlertDialog dialog = null;

    /**
     * Static, so the 500 ms window is shared by every instance. A rejected click does not move
     * lastClickTime: clicks at 1000, 1300 and 1600 ms give false, true, false, because 1600 is
     * measured against 1000.
     */
    private static long lastClickTime;
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * True once a share request has been sent; onResume uses it to close the activity when it
     * resumes with no recorded share result.
     */
    private boolean waitingForShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_select_dialog);

        popLayout = (RelativeLayout) findViewById(R.id.pop_layout);
        popLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.finish();
                return false;
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and is
        // only as tall as its content.
        getWindow().setLayout(-1, -2);
        activity = this;

        wxhyLayout = (LinearLayout) findViewById(R.id.share_wxhy_layout);
        wxpyqLayout = (LinearLayout) findViewById(R.id.share_wxpyq_layout);


        wxhyLayout.setOnClickListener(this);
        wxpyqLayout.setOnClickListener(this);

        shareText = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");

        shareType = getIntent().getStringExtra("shareType");
        if (shareType == null) {
            shareType = "0";
        }

        // Only non-empty text replaces the app-wide share content; loadShareInfo later clears it.
        if (!TextUtils.isEmpty(shareText)){
            MyApplication.getInstance().setShareContent(shareText);
        }

        // An object from the intent is used as given, and each of its three image paths, the Sina
        // one included, is cached in the background. Without one, a fresh object is filled from
        // shareText and shareUrl with empty image paths.
        shareContent = (ShareContentObj) getIntent().getSerializableExtra("ShareContentObj");
        if (shareContent == null) {
            shareContent = new ShareContentObj();

            fillDefaultShareContent();
        } else {
            cacheShareImage(shareContent.getPyqShareImagePath());
            cacheShareImage(shareContent.getSinaShareImagePath());
            cacheShareImage(shareContent.getWxhyShareImagePath());
        }
    }

    /**
     * Runs on a new thread and returns at once, so a share started right away may find no cached
     * file yet and use the bundled logo instead. The file name is the URL's last "/" segment
     * passed through FileNameUtils.stripExtension with ".dat" appended; for ".../img/banner.png"
     * the segment is "banner.png". shareToWeChat rebuilds the same name to find the file, so both
     * must change together. An existing file is not downloaded again, and any exception, including
     * one from a null URL, is only printed.
     */
    public void cacheShareImage(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String shareCacheDirPath = cacheDir + "share";
                    File dir = new File(shareCacheDirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String[] urlParts = imageUrl.split("/");
                    String imageName = FileNameUtils.stripExtension(urlParts[urlParts.length - 1]) + ".dat";

                    String localPath = shareCacheDirPath + "/" + imageName;
                    File imageFile = new File(localPath);
                    if (!imageFile.exists()) {
                        ImageDownloader downloader = new ImageDownloader();
                        downloader.downloadImage(imageUrl, shareCacheDirPath, imageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes only the Moments and friend-chat fields plus the title; the Sina fields keep whatever
     * they held.
     */
    public void fillDefaultShareContent() {
        shareContent.setShareTile(shareTitle);

        shareContent.setPyqShareText(shareText);
        shareContent.setPyqShareImagePath("");
        shareContent.setPyqShareUrl(shareUrl);

        shareContent.setShareTile(shareTitle);

        shareContent.setWxhyShareText(shareText);
        shareContent.setWxhyShareImagePath("");
        shareContent.setWxhyShareUrl(shareUrl);
    }

    @Override
    public void onClick(View v) {
        AppConfig.debugMode = 0;
        // A rejected click returns here with debugMode already reset to 0 and nothing else
        // changed.
        if (isFastClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.share_wxhy_layout:
                // Default fields are only applied when no content was passed in the intent.
                if (getIntent().getSerializableExtra("ShareContentObj") == null) {
                    fillDefaultShareContent();
                }

                AppConfig.debugMode = 2;
                shareToWeChat(0);

                // The layout is hidden rather than the activity finished, so the activity is still
                // alive to receive onResume when control comes back from WeChat.
                popLayout.setVisibility(View.INVISIBLE);
                waitingForShare = true;
                break;

            case R.id.share_wxpyq_layout:
                if (getIntent().getSerializableExtra("ShareContentObj") == null) {
                    fillDefaultShareContent();
                }

                AppConfig.debugMode = 3;
                shareToWeChat(1);

                popLayout.setVisibility(View.INVISIBLE);
                waitingForShare = true;
                break;
        }
    }

    /**
     * shareType 0 targets a friend chat and any other value targets Moments; each call creates and
     * registers a fresh IWXAPI. Without WeChat installed only a toast is shown, yet the caller
     * still sets waitingForShare.
     */
    public void shareToWeChat(int shareType) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId);
        wxApi.registerApp(AppConfig.wechatAppId);

        boolean isInstalled = wxApi.isWXAppInstalled();
        if (!isInstalled) {
            ToastUtils.showToast(activity, "没有安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // Appending "" turns a null field into the text "null" instead of throwing.
            if (shareContent != null) {
                if (shareType == 1) {
                    webpage.webpageUrl = shareContent.getPyqShareUrl() + "";
                }else {
                    webpage.webpageUrl = shareContent.getWxhyShareUrl() + "";
                }
            } else {
                webpage.webpageUrl = shareUrl + "";
            }

            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Moments uses pyqShareText as both title and description; a friend share takes
            // shareTile as title and wxhyShareText as description.
            if (shareType == 1) {
                if (shareContent != null) {
                    msg.title = shareContent.getPyqShareText() + "";
                } else {
                    msg.title = shareTitle + "";
                }
            } else {
                if (shareContent != null) {
                    msg.title = shareContent.getShareTile() + "";
                } else {
                    msg.title = shareTitle + "";
                }
            }

            if (shareType == 1) {
                if (shareContent != null) {
                    msg.description = shareContent.getPyqShareText() + "";
                } else {
                    msg.description = shareText + "";
                }
            } else {
                if (shareContent != null) {
                    msg.description = shareContent.getWxhyShareText() + "";
                } else {
                    msg.description = shareText + "";
                }
            }

            // The thumbnail is the cached image named as in cacheShareImage. decodeFile returns
            // null for a missing or unreadable file, and then the bundled fxlogo drawable is used.
            if (shareType == 1) {
                if (shareContent != null) {
                    String shareCacheDirPath = cacheDir + "share";

                    String[] urlParts = shareContent.getPyqShareImagePath().split("/");
                    String imageName = FileNameUtils.stripExtension(urlParts[urlParts.length - 1]) + ".dat";

                    String localPath = shareCacheDirPath + "/" + imageName;

                    Bitmap bmp = BitmapFactory.decodeFile(localPath);
                    if (bmp != null) {
                        msg.setThumbImage(bmp);
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
                        msg.setThumbImage(thumb);
                    }
                } else {
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
                    msg.setThumbImage(thumb);
                }
            } else {
                if (shareContent != null) {
                    String shareCacheDirPath = cacheDir + "share";

                    String[] urlParts = shareContent.getWxhyShareImagePath().split("/");
                    String imageName = FileNameUtils.stripExtension(urlParts[urlParts.length - 1]) + ".dat";

                    String localPath = shareCacheDirPath + "/" + imageName;

                    Bitmap bmp = BitmapFactory.decodeFile(localPath);
                    if (bmp != null) {
                        msg.setThumbImage(bmp);
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
                        msg.setThumbImage(thumb);
                    }
                } else {
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
                    msg.setThumbImage(thumb);
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags the request with its send time in milliseconds as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any value other than 0 maps to the Moments scene.
            req.scene = (shareType == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }
    @Override
    protected void onResume() {
        // A stored share result is reported and then cleared, so a later resume does not report it
        // twice. A resume with no result while waitingForShare is set closes the activity. On the
        // first resume after onCreate neither applies, and the sheet stays open.
        super.onResume();
        if (!TextUtils.isEmpty(MyApplication.getInstance().getShareResult())) {
            loadShareInfo();

            MyApplication.getInstance().setShareResult("");
            waitingForShare = false;
        } else if (waitingForShare) {
            finish();
        }
    }

    /**
     * Filled from the server reply in loadShareInfo and read later by the handler and by the
     * popup's image click.
     */
    private String openId;//该字段有值显示，无值不显示
    private String activityImg;//活动图片地址
    private String isNeedLogin;
    private String isSsoLogin;
    private String ssoId;
    private String isShare;
    private String webTitle;
    private String links;

    /**
     * 分享结果
     */
    private void loadShareInfo() {
        // "0" is kept only if reading the stored result throws.
        String shareResult = "0";
        try{
            shareResult = MyApplication.getInstance().getShareResult();
        }catch (Exception e){
            e.printStackTrace();
        }
        String shareMedia = MyApplication.getInstance().getShareMedia();
        String shareType = MyApplication.getInstance().getShareType();
        // Null media and type become "", and a non-empty type clears media, so at most one of them
        // is sent: media "x" with type "1" goes out as ("", "1", result).
        if (TextUtils.isEmpty(shareMedia)){
            shareMedia = "";
        }
        if (TextUtils.isEmpty(shareType)){
            shareType = "";
        }else {
            shareMedia = "";
        }
        {
            // The request is asynchronous, so the share content and media below are cleared right
            // after it is issued, before any reply arrives.
            InviteManager.getInstance(this).saveShareResult(shareMedia, shareType, shareResult, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject value) {
                    AppUtils.Trace("shareRebate=" + value);

                    try {
                        // Only retcode "0" with state "1" and an open id that is neither empty nor
                        // the text "null" keeps the activity open; every other reply, and an
                        // exception such as a missing retdata, ends in finish(). optString returns
                        // "" for a missing key and "null" for a JSON null, and the check rejects
                        // both.
                        if (value.optString("retcode").equals("0")) {
                            JSONObject obj = value.optJSONObject("retdata");
                            //取出返回字段
                            openId = obj.optString("openId");//该字段有值显示，无值不显示
                            activityImg = obj.optString("activityImg");//活动图片地址
                            isNeedLogin = obj.optString("isNeedLogin");
                            isSsoLogin = obj.optString("isSSOLogin");
                            ssoId = obj.optString("ssoId");
                            isShare = obj.optString("isShare");
                            webTitle = obj.optString("webTitle");
                            links = obj.optString("links");
                            if ("1".equals(obj.optString("state")) && !TextUtils.isEmpty(openId) && !"null".equals(openId)) {        // 1  标识开启分享活动
                                // The message reaches the handler after 10 ms; handleMessage does
                                // not look at its what value 101.
                                handler.sendEmptyMessageDelayed(101, 10);
                            } else {
                                finish();
                            }
                        } else {
                            finish();


                        }
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String reason) {
                    // A server failure or error closes the activity without showing anything.
                    finish();
                }

                @Override
                public void onError(String reason) {
                    finish();
                }
            });
            MyApplication.getInstance().setShareContent("");
            MyApplication.getInstance().setShareMedia("");
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * showPopupDialog runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtils.isEmpty(openId)&& !TextUtils.isEmpty(openId)) {
                showPopupDialog(openId, activityImg);
            }
        }
    };

    /**
     * Dialog width is 82% of the screen, e.g. 885 px on a 1080 px screen. It is shown only after
     * Glide delivers the image; a failed load finishes the activity instead. The background is
     * dimmed to 0.5 while it is open and restored on dismiss.
     */
    public void showPopupDialog(final String openId, String image) {
        final Dialog dialog = new Dialog(this, R.style.MoveCarDialog);
        dialog.setContentView(R.layout.popuwindow_dialog);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (0.82 * AppUtils.getScreenWidth(this));
        dialogWindow.setAttributes(lp);
        // Outside touches do nothing, but the back key still cancels, and the cancel listener then
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_imager);
        ImageView ivDelete = (ImageView) dialog.findViewById(R.id.iv_delete);

        Glide.with(this)
                .load(image)
                .placeholder(R.drawable.yxmrtx)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        super.onResourceReady(drawable, anim);

                        // Registering the dismiss listener together with the dimming pairs the
                        // alpha reset with it, covering both the close button and a back-key
                        // cancel.
                        SimpleUtils.backgroundAlpha(BaiduShareSelectPopupWindow.this, 0.5f);

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SimpleUtils.backgroundAlpha(BaiduShareSelectPopupWindow.this, 1f);
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        finish();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dismissing first lets the dismiss listener restore
                                            // the window alpha before the activity finishes.
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
        );

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open id starting with "SSOLogin" opens a web view with the server-supplied
                // login, SSO, share, title and link values; any other id goes to gotoLinkApp.
                // Neither branch finishes this activity.
                if (openId.startsWith("SSOLogin")) {
                    AppUtils.getInstance().gotoWebViewApp(BaiduShareSelectPopupWindow.this, isNeedLogin, isSsoLogin, "", ssoId, isShare, webTitle, links);
                } else {
                    AppUtils.getInstance().gotoLinkApp(BaiduShareSelectPopupWindow.this, openId);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending popup message so the handler does not build a dialog for a destroyed
        // activity.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
