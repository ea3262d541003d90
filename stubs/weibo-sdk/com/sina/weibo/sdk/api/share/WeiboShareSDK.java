// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): makes the share API. Weibo itself is another
// app: a message is handed to it with Android's share intent when it is installed, and its answer
// comes back as extras of an intent (errCode, errMsg, transaction).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    /** The Weibo client's package. */
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** The extras of an answer. */
    public static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";
    public static final String EXTRA_TRANSACTION = "weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!isWeiboAppInstalled() || !(request instanceof SendMultiMessageToWeiboRequest)) {
                    return false;
                }
                WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                // Only the text object reaches Weibo, and multiMessage.imageObject is dropped. The
                // real SDK hands the image on as well.
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                        .setType("text/plain")
                        .putExtra(EXTRA_TRANSACTION, request.transaction)
                        .putExtra("appKey", appKey);
                if (message != null && message.textObject != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, message.textObject.title)
                            .putExtra(Intent.EXTRA_TEXT, message.textObject.text);
                }
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                // When the client is missing, the real SDK falls back to a web share page using
                // authInfo and the token. Here both go unused and the call ends in failure.
                if (sendRequest(activity, request)) {
                    return true;
                }
                // No client and no web sign-in here: the sign-in is cancelled.
                if (listener != null) {
                    listener.onCancel();
                }
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
