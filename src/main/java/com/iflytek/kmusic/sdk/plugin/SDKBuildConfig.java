/*
 * Immutable, serializable snapshot of the SDK's build identity. The channel and dev-mode flag are
 * read from SdkViewHelper in the constructor, so each instance holds their values from the moment
 * it was built.
 */
package com.iflytek.kmusic.sdk.plugin;

import android.support.annotation.Keep;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;

import java.io.Serializable;

@Keep
public final class SDKBuildConfig implements Serializable {

    public final int versionCode;

    public final String groupId, artifactId, versionName, buildType, channel;

    public final boolean isDevMode;

    public SDKBuildConfig() {
        this.groupId = "com.iflytek.kmusic";
        this.artifactId = "ksdk";
        this.versionCode = 24;
        this.versionName = "1.0.0";
        this.buildType = "release";
        this.channel = SdkViewHelper.getChannel();
        this.isDevMode = SdkViewHelper.isEnabled();
    }
}
