/*
 * Operations the SDK offers its host through KMusicSDK.getSDKFunction: scheme routing, build info,
 * opening home, token login, logout, share results and channel setting.
 */
package com.iflytek.kmusic.sdk.plugin;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@Keep
public interface ISDKFunction {

    void dispatchScheme(String scheme);

    SDKBuildConfig getBuildConfig();

    void launchHome();

    void onLogin(@NonNull Bundle token, @Nullable LoginCallback callback);

    void onLogout();

    void onShareComplete(boolean success, @Nullable Bundle options);

    void setChannel(String channel);

    /**
     * Receives the login outcome; an empty bundle reports false without any request.
     */
    @Keep
    interface LoginCallback {
        void onComplete(final boolean success);
    }
}
