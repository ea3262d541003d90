/*
 * Keeps one Renren handler, built by the first getInstance call with that call's context; later
 * calls return it and ignore their context. The constructor hands the inherited listener to the
 * ShareSDK platform, so sign-in and share results reach it. shareByRenren builds parameters with
 * the inherited params method, sets the comment only when params returns an object, and passes the
 * result to share.
 */
package com.elmerex.video.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Renren sign-in and sharing through ShareSDK, with a comment on what is shared.
 */
public class RenrenManager extends PlatformShareManager {
    private static RenrenManager instance;
    private final Platform platform;

    public static RenrenManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new RenrenManager(cxt);
        }
        return instance;
    }

    private RenrenManager(Context cxt) {
        super("Renren");
        platform = ShareSDK.getPlatform(cxt, "Renren");
        platform.setPlatformActionListener(listener);
    }

    public void authByRenren() {
        platform.authorize();
    }

    public void setAuthInfoByRenren(String token, String secret, String userId, String expiresTime) {
        setAuthInfo(platform, token, secret, userId, expiresTime);
    }

    public void shareByRenren(int shareType, String text, String imagePath, String title, String url, String comment) {
        Platform.ShareParams sp = params(shareType, text, imagePath, title, url);
        if (sp != null) {
            sp.setComment(comment);
        }
        share(platform, sp);
    }
}
