/*
 * Host platform implementation that shares web pages to WeChat and declines login. onShare reads
 * title, content, link, image and platform from the options bundle. Without an image it shares at
 * once; otherwise it shows a waiting dialog and downloads the image to a randomly named file under
 * the app's files directory. The chain then runs ImageDownloadCallback, BitmapSupplier,
 * ThumbnailReadyCallback and ShareResultCallback, which calls shareToWeChat and reports to
 * onShareComplete. shareToWeChat drives the WeChat SDK entirely by reflection, so either its newer
 * or its older package layout works.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.plugin.IPlatformFunction;
import com.iflytek.module.download.FileDownloader;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class WechatShareFunction implements IPlatformFunction {

    /**
     * Builds a web-page share request and sends it. descripe becomes the description and
     * thumbBitmap, when non-null, the thumbnail. Returns false before sending when the app ID
     * can't be read or WeChat isn't installed.
     */
    static boolean shareToWeChat(Activity context, final int platform, final String title,
            String shareUrl, final String descripe,
            Bitmap thumbBitmap) {
        final String APP_ID;
        String REQ_STR;
        try {
            // 从manifest的meta-data中读取微信的App ID
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves info.metaData null, and the resulting exception
            // lands in the catch below, which returns false.
            APP_ID = info.metaData.getString("WEIXIN_APPID");
            // This is the base-request class for the older package; it is replaced below when the
            // newer package is present.
            REQ_STR = "com.tencent.mm.sdk.modelbase.BaseReq";
        } catch (Exception e) {
            Toast.makeText(context, "微信分享失败:0", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            String WXAPIFactory_class;
            String IWXAPI_class;
            String WXWebpageObject_class;
            String WXMediaMessage_class;
            String SendMessageToWXReq_class;
            // Probes for the newer package first; a ClassNotFoundException selects the older class
            // names.
            try {
                // new package
                Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                WXAPIFactory_class =
                        "com.tencent.mm.opensdk.openapi.WXAPIFactory";
                IWXAPI_class =
                        "com.tencent.mm.opensdk.openapi.IWXAPI";
                WXWebpageObject_class =
                        "com.tencent.mm.opensdk.modelmsg.WXWebpageObject";
                WXMediaMessage_class =
                        "com.tencent.mm.opensdk.modelmsg.WXMediaMessage";
                SendMessageToWXReq_class =
                        "com.tencent.mm.opensdk.modelmsg.SendMessageToWX$Req";
                REQ_STR = "com.tencent.mm.opensdk.modelbase.BaseReq";
            } catch (ClassNotFoundException e) {
                // old package
                WXAPIFactory_class = "com.tencent.mm.sdk.openapi.WXAPIFactory";
                IWXAPI_class = "com.tencent.mm.sdk.openapi.IWXAPI";
                WXWebpageObject_class = "com.tencent.mm.sdk.modelmsg.WXWebpageObject";
                WXMediaMessage_class = "com.tencent.mm.sdk.modelmsg.WXMediaMessage";
                SendMessageToWXReq_class = "com.tencent.mm.sdk.modelmsg.SendMessageToWX$Req";
            }

            Class<?> c = Class.forName(WXAPIFactory_class);
            Method method = c.getMethod("createWXAPI", Context.class, String.class);
            // createWXAPI is static, so the target passed to invoke is null.
            Object wxapi = method.invoke(null, context, APP_ID);

            Class.forName(IWXAPI_class)
                    .getDeclaredMethod("registerApp", String.class)
                    .invoke(wxapi, APP_ID);
            // isWXAppInstalled returns a boxed Boolean, which is unboxed here.
            boolean support =
                    (Boolean) Class.forName(IWXAPI_class)
                            .getDeclaredMethod("isWXAppInstalled")
                            .invoke(wxapi);

            if (!support) {
                Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                return false;
            }

            Class<?> wxmo = Class.forName(WXWebpageObject_class);
            Object webpage = wxmo.newInstance();
            wxmo.getField("webpageUrl").set(webpage, shareUrl);

            Class<?> msg = Class.forName(WXMediaMessage_class);
            Object msgObj = msg.newInstance();
            msg.getField("mediaObject").set(msgObj, webpage);
            msg.getField("title").set(msgObj, title);
            msg.getField("description").set(msgObj, descripe);

            if (thumbBitmap != null) {
                Method setThumbMethod =
                        msg.getMethod("setThumbImage", Bitmap.class);
                setThumbMethod.invoke(msgObj, thumbBitmap);
            }

            Class<?> sendReqClass = Class.forName(SendMessageToWXReq_class);
            Object req = sendReqClass.newInstance();
            // The transaction id is the current time in milliseconds, as a string.
            sendReqClass.getField("transaction").set(req, String.valueOf(System.currentTimeMillis()));
            sendReqClass.getField("message").set(req, msgObj);
            Field scene = sendReqClass.getField("scene");

            //区分微信好友和朋友圈
            Field wxSceneSession = sendReqClass.getField("WXSceneSession");
            Field wxSceneTimeline = sendReqClass.getField("WXSceneTimeline");
            // Both scene constants are static fields, so the object passed to getInt is ignored.
            // Any platform other than 3, including onShare's default of 0, picks the timeline.
            scene.set(req, platform == 3 ? wxSceneSession.getInt(sendReqClass) :
                    wxSceneTimeline.getInt(sendReqClass));

            // invoke method sendReq of wxapi
            Class.forName(IWXAPI_class)
                    .getDeclaredMethod("sendReq", Class.forName(REQ_STR))
                    .invoke(wxapi, req);
        } catch (Exception e) {
            Toast.makeText(context, "微信分享失败:1", Toast.LENGTH_SHORT).show();
            System.out.println(">>>>>>>" + e.toString());
        }
        return true;
    }

    @Override
    public final String getFileProviderAuthorities() {
        return "com.example.hostapp.fileProvider";
    }

    @Override
    public final void onLogin() {
        // Login isn't supported here; it only logs and shows a hint toast.
        LogUtils.error("not support login by 'PlatformFunctionByHSH'");
        ToastUtils.showText(R.string.ksdk_hint_no_login);
    }

    @Override
    public final void onShare(Bundle options) {
        // Each of these four values is null when its key is absent.
        final String title = options.getString("title");
        final String content = options.getString("content");
        final String shareCopyUrl = options.getString("link");
        final String imageUrl = options.getString("image");

        // Platform defaults to 0 when absent.
        Consumer callback = ShareResultCallback.create(options.getInt("platform", 0),
                title, shareCopyUrl, content);

        // With no image URL there is no dialog or download, and the share runs at once without a
        // thumbnail.
        if (AppUtils2.isEmpty(imageUrl)) {
            callback.accept(null);
        } else {
            // ThumbnailReadyCallback dismisses this dialog after decoding, or
            // ImageDownloadCallback dismisses it when the download fails.
            final Runnable r = DismissDialogRunnable.create(DialogUtils2.showWaitingDialog());
            // Each share downloads to a fresh UUID-named file, which is deleted once the bitmap is
            // decoded.
            new FileDownloader()
                    .setUrl(imageUrl)
                    .setFile(new File(AppUtils2.getApplication().getFilesDir(), AppUtils2.randomUuid()))
                    .setCompleteCallback(ImageDownloadCallback.create(r, callback))
                    .start();
        }
    }
}
