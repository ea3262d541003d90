/*
 * Final step of a share. It takes the thumbnail bitmap, or null when there is none, and sends the
 * stored title, link and text to WeChat from the top activity. It then reports the outcome through
 * the SDK's onShareComplete.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.app.Activity;
import android.graphics.Bitmap;

import com.iflytek.kmusic.sdk.plugin.KMusicSDK;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

final class ShareResultCallback implements Consumer {

    /**
     * 3:微信好友；其他:朋友圈
     */
    private final int platform;
    private final String title;
    private final String link;
    private final String content;

    private ShareResultCallback(int platform, String title, String link, String content) {
        this.platform = platform;
        this.title = title;
        this.link = link;
        this.content = content;
    }

    public static Consumer create(int platform, String title, String link, String content) {
        return new ShareResultCallback(platform, title, link, content);
    }

    @Override
    public final void accept(Object o) {
        Bitmap b = (Bitmap) o;
        final Activity context = AppUtils2.getTopActivity();
        // With no top activity, the share is skipped and reported as failed.
        final boolean success = context != null
                && WechatShareFunction.shareToWeChat(context, platform, title, link, content, b);
        // Options are passed as null; SDKFunctionImpl posts only the flag.
        KMusicSDK.getSDKFunction().onShareComplete(success, null);
    }
}
