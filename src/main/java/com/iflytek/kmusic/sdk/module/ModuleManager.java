/*
 * Singleton that holds the SDK and platform function objects, each wrapped in a ProxyBuilder proxy
 * whose mapper posts void calls to the UI thread. Its constructor runs once, on first use of
 * INSTANCE, and does the following: it installs the default implementations, schedules Router
 * initialization, registers LoginInterceptor as a Router filter, and starts a server config
 * refresh whose listener syncs the singer database.
 */
package com.iflytek.kmusic.sdk.module;

import android.support.annotation.NonNull;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.plugin.IPlatformFunction;
import com.iflytek.kmusic.sdk.plugin.ISDKFunction;
import com.iflytek.kmusic.sdk.plugin.impl.SDKFunctionImpl;
import com.iflytek.kmusic.sdk.plugin.impl.WechatShareFunction;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.ProxyBuilder;

public enum ModuleManager {
    INSTANCE;

    private IPlatformFunction platformFunction = null;
    private ISDKFunction sdkFunction = null;

    ModuleManager() {
        this.setSDKFunction(new SDKFunctionImpl());
        this.setPlatformFunction(new WechatShareFunction());

        SdkViewHelper.isEnabled();
        TaskScheduler.INSTANCE.once(AppInitTask.getInstance());
        this.registerInterceptor();
        this.listenAppReady();
    }

    @NonNull
    public final IPlatformFunction getPlatformFunction() {
        return this.platformFunction;
    }

    @NonNull
    public final ISDKFunction getSDKFunction() {
        return this.sdkFunction;
    }

    /**
     * Each replacement is wrapped again, so callers always receive a proxy routed through
     * PlatformFunctionMapper.
     */
    public final void setPlatformFunction(@NonNull IPlatformFunction platformFunction) {
        this.platformFunction = (IPlatformFunction) new ProxyBuilder(platformFunction)
                .addInterceptor("", PlatformFunctionMapper.getInstance()).createProxy();
    }

    final void setSDKFunction(@NonNull ISDKFunction sdkFunction) {
        this.sdkFunction = (ISDKFunction) new ProxyBuilder(sdkFunction)
                .addInterceptor("", SdkFunctionMapper.getInstance()).createProxy();
    }

    private void registerInterceptor() {
        Router.INSTANCE.registerFilter(new LoginInterceptor());
    }

    private void listenAppReady() {
        ServerConfig2.INSTANCE.registerListener(SingerDbSyncTask.getInstance()).refresh();
    }
}
