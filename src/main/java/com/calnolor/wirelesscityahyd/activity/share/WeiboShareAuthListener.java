package com.calnolor.wirelesscityahyd.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.ToastUtils;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Hears the Weibo sign-in that a share without the Weibo client asks for, and keeps the token it
 * gives.
 */
public class WeiboShareAuthListener implements WeiboAuthListener {

    private final Context context;

    public WeiboShareAuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        // A null bundle or a missing or empty token saves nothing.
        String token = values == null ? null : values.getString("access_token");
        if (!TextUtils.isEmpty(token)) {
            // Kept under the application context, so the store holds no activity.
            AccessTokenStore.save(context.getApplicationContext(), token);
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(context, "分享取消");
    }
}
