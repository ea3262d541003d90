/*
 * Keeps one YouDao handler, made on the first getInstance call from that call's context; every
 * later call returns the same object and its context goes unused. Building it registers the
 * inherited listener with the ShareSDK platform for sign-in and share results. shareByYoudao adds
 * the comment only to a non-null result of params, then passes that result to share.
 */
package com.elmerex.video.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * YouDao sign-in and sharing through ShareSDK, with a comment on what is shared.
 */
public class YouDaoManager extends PlatformShareManager {
    private static YouDaoManager instance;
    private final Platform platform;

    public static YouDaoManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new YouDaoManager(cxt);
        }
        return instance;
    }

    private YouDaoManager(Context cxt) {
        super("YouDao");
        platform = ShareSDK.getPlatform(cxt, "YouDao");
        platform.setPlatformActionListener(listener);
    }

    public void authByYoudao() {
        platform.authorize();
    }

    public void setAuthInfoByYoudao(String token, String secret, String userId, String expiresTime) {
        setAuthInfo(platform, token, secret, userId, expiresTime);
    }

    public void shareByYoudao(int shareType, String text, String imagePath, String title, String url, String comment) {
        Platform.ShareParams sp = params(shareType, text, imagePath, title, url);
        if (sp != null) {
            sp.setComment(comment);
        }
        share(platform, sp);
    }
}
