// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk): makes the share API. WeChat itself is
// another app: a request is handed to it with Android's share intent when it is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

    /** The WeChat client's package. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a share request reaches WeChat, and then only its title, description and
                // web page URL go out as plain text. Image data, thumbData and scene are dropped,
                // while the real SDK passes them to the WeChat client through its own protocol.
                if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                StringBuilder text = new StringBuilder();
                if (message.title != null) {
                    text.append(message.title);
                }
                if (message.description != null) {
                    text.append('\n').append(message.description);
                }
                if (message.mediaObject instanceof WXWebpageObject) {
                    text.append('\n').append(((WXWebpageObject) message.mediaObject).webpageUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setPackage(WECHAT_PACKAGE)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, message.title)
                        .putExtra(Intent.EXTRA_TEXT, text.toString())
                        .putExtra("appId", registeredAppId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }
}
