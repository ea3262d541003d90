package com.elmerex.video.share;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import java.io.File;
import java.util.HashMap;

/**
 * What the QQ, Renren and Youdao managers share: their answers go to ShareObserver's handler as
 * "Name;action;onComplete|onError|onCancel", as the other managers send them, and they build the
 * share parameters and save an authorisation the same way.
 */
abstract class PlatformShareManager {
    static final int SHARE_TEXT = 1;
    static final int SHARE_IMAGE = 2;

    private final String name;

    PlatformShareManager(String name) {
        this.name = name;
    }

    private void send(String text) {
        // The name comes first, so the receiver can tell the platforms apart.
        ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, ShareObserver.Imessage_id,
                name + ";" + text));
    }

    /**
     * One listener serves each manager. It must be set on the platform, or none of these messages
     * is sent.
     */
    final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // Only authorising and user info carry the account: seven more fields, as in
            // "Name;<action>;onComplete;token;icon;id;user;expiresIn;expiresTime;secret". A field
            // holding ';' shifts the ones after it, and a null field is sent as "null".
            if (action == Platform.ACTION_AUTHORIZING || action == Platform.ACTION_USER_INFOR) {
                PlatformDb db = platform.getDb();
                send(action + ";onComplete;" + db.getToken() + ";" + db.getUserIcon() + ";" + db.getUserId() + ";"
                        + db.getUserName() + ";" + db.getExpiresIn() + ";" + db.getExpiresTime() + ";"
                        + db.getTokenSecret());
            } else {
                send(action + ";onComplete");
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable error) {
            // Only the action is passed on, not the error itself.
            send(action + ";onError");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            send(action + ";onCancel");
        }
    };

    /** The parameters of a text or image share; null for an image that is not there. */
    static Platform.ShareParams params(int shareType, String text, String imagePath, String title, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        if (shareType == SHARE_IMAGE) {
            sp.setShareType(Platform.SHARE_IMAGE);
            // Any path starting with "http", in any case, is taken as a URL without a check.
            if (imagePath.toLowerCase().startsWith("http")) {
                sp.setImageUrl(imagePath);
            } else if (new File(imagePath).exists()) {
                sp.setImagePath(imagePath);
            } else {
                // A missing local image gives null. share() then sends nothing, and no answer
                // reaches ShareObserver.
                return null;
            }
        } else {
            sp.setShareType(Platform.SHARE_TEXT);
        }
        return sp;
    }

    static void share(Platform platform, Platform.ShareParams sp) {
        if (sp != null) {
            platform.share(sp);
        }
    }

    /** Saves a token got elsewhere; expiresTime is the moment it ends, in milliseconds. */
    static void setAuthInfo(Platform platform, String token, String secret, String userId, String expiresTime) {
        PlatformDb db = platform.getDb();
        db.putToken(token);
        db.putTokenSecret(secret);
        db.putUserId(userId);
        // This turns the end moment into seconds left; for example, an end 3,600,000 ms from now
        // stores 3600. A past moment gives a negative number, and text that is not a number throws
        // NumberFormatException.
        db.putExpiresIn((Long.parseLong(expiresTime) - System.currentTimeMillis()) / 1000);
    }
}
