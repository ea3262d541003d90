/*
 * Turns an API.UserLogin response into a login outcome. A non-null User body with a positive uid
 * starts a UserSession and reports true; anything else reports false.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.plugin.ISDKFunction;

final class UserLoginCallback implements IChangAPI.Callback2 {

    private final ISDKFunction.LoginCallback callback;

    private UserLoginCallback(ISDKFunction.LoginCallback callback) {
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(ISDKFunction.LoginCallback callback) {
        return new UserLoginCallback(callback);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        // Success depends only on the body, not the status code or exception, and the response
        // itself must be non-null.
        boolean success = response.body != null && ((User) response.body).uid > 0;
        if (success) {
            UserSession.INSTANCE.login((User) response.body);
        }
        // The caller's callback is optional.
        if (callback != null) {
            callback.onComplete(success);
        }
    }
}
