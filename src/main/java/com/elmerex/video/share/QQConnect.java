/*
 * Wraps three ShareSDK platforms, QQ, QZone and Tencent Weibo, in one lazily built instance whose
 * shared listener reports every result to ShareObserver under the name "QQConnect". Sign-in,
 * sign-out and saving a token act on QQ only; each share method builds its parameters with the
 * base class and sends them, doing nothing when an image file is missing.
 */
package com.elmerex.video.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * QQ sign-in, and sharing to QQ, QZone and Tencent Weibo, through ShareSDK.
 */
public class QQConnect extends PlatformShareManager {
    private static QQConnect instance;
    private final Platform qq;
    private final Platform qzone;
    private final Platform tencentWeibo;

    public static QQConnect getInstance(Context cxt) {
        // Not synchronized; the first context passed builds the platforms and later contexts are
        // ignored.
        if (instance == null) {
            instance = new QQConnect(cxt);
        }
        return instance;
    }

    private QQConnect(Context cxt) {
        super("QQConnect");
        qq = ShareSDK.getPlatform(cxt, "QQ");
        qzone = ShareSDK.getPlatform(cxt, "QZone");
        tencentWeibo = ShareSDK.getPlatform(cxt, "TencentWeibo");
        qq.setPlatformActionListener(listener);
        qzone.setPlatformActionListener(listener);
        tencentWeibo.setPlatformActionListener(listener);
    }

    public void authByQQConnect() {
        qq.authorize();
    }

    public void cancelAuthByQQConnect() {
        qq.removeAccount(true);
    }

    /**
     * expiresTime is an absolute moment in milliseconds; the base class stores the seconds left
     * from now.
     */
    public void setAuthInfoByQQConnect(String token, String secret, String userId, String expiresTime) {
        setAuthInfo(qq, token, secret, userId, expiresTime);
    }

    public void shareToQQByQQConnect(int shareType, String text, String imagePath, String title, String url) {
        share(qq, params(shareType, text, imagePath, title, url));
    }

    public void shareToQzoneByQQConnect(int shareType, String text, String imagePath, String title, String url) {
        share(qzone, params(shareType, text, imagePath, title, url));
    }

    public void shareToTcByQQConnect(int shareType, String text, String imagePath, String title, String url) {
        share(tencentWeibo, params(shareType, text, imagePath, title, url));
    }
}
