/*
 * Singleton task that initializes Router with the application from AppUtils2; ModuleManager hands
 * it to TaskScheduler.once during its setup.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;

final class AppInitTask implements Runnable {
    private static final AppInitTask instance = new AppInitTask();

    private AppInitTask() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        Router.init(AppUtils2.getApplication());
    }
}
