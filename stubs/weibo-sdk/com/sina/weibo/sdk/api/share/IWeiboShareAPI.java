// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the share API that the app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    /** Whether the Weibo client is installed on this device. */
    boolean isWeiboAppInstalled();

    /** Hands the request to the Weibo client; false when it can't be handed on. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** As above, signing in on the web first when the client is missing. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener listener);

    /** Gives the answer that an intent from the Weibo client carries to {@code handler}. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
