/*
 * Default ISDKFunction. Login sends the token to API.UserLogin, and UserLoginCallback stores the
 * user and notifies the caller. Logout clears UserSession, share results go out as an
 * EventDispatcher action event, and the channel is saved in PreferenceStore.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iflytek.kmusic.sdk.activity.HomeActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.plugin.ISDKFunction;
import com.iflytek.kmusic.sdk.plugin.SDKBuildConfig;
import com.iflytek.module.EventDispatcher;
import com.iflytek.module.PreferenceStore;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;

public final class SDKFunctionImpl implements ISDKFunction {

    @Override
    public final void dispatchScheme(String uri) {

    }

    @Override
    public final SDKBuildConfig getBuildConfig() {
        // A new instance is built on each call, so the channel and dev-mode values are read again
        // every time.
        return new SDKBuildConfig();
    }

    @Override
    public final void launchHome() {
        // Opens HomeActivity through the Router.
        Router.build(HomeActivity.class).launch();
    }

    @Override
    public final void onLogin(@NonNull Bundle bundle, @Nullable LoginCallback callback) {
        // An empty bundle fails at once with false and sends no request.
        if (AppUtils2.isEmpty(bundle)) {
            if (callback != null) {
                callback.onComplete(false);
            }
        } else {
            // The token is read from the key that KMusicSDK.launchHome(String) writes; if the key
            // is missing, the token is null.
            final String token = bundle.getString("token");
            AppUtils2.toInt(bundle.getString("uid"), 0);
            SdkViewHelper.isEnabled();

            new API.UserLogin(token)
                    .setCallback(UserLoginCallback.create(callback))
                    .execute();
        }
    }

    @Override
    public final void onLogout() {
        UserSession.INSTANCE.logout();
    }

    @Override
    public final void onShareComplete(boolean success, Bundle options) {
        // Posts a share result carrying the success value passed in.
        EventDispatcher.INSTANCE.post(new EventDispatcher.ActionEvent("action.SHARE_RESULT", success));
    }

    @Override
    public final void setChannel(String channel) {
        PreferenceStore.INSTANCE.setString("channel", channel);
    }
}
