/*
 * Contract a host registers through KMusicSDK.registerPlatform to supply a file-provider
 * authority, login and sharing.
 */
package com.iflytek.kmusic.sdk.plugin;

import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public interface IPlatformFunction {

    String getFileProviderAuthorities();

    void onLogin();

    void onShare(final Bundle options);
}
