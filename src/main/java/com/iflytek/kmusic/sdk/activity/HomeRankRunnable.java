/*
 * Wraps a home rank module as an Action whose run calls the module's ftype.callMore with the
 * module itself, the same dispatch banners use through their bannerType.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.utils.function.Action;

final class HomeRankRunnable implements Action {
    private final HomeRankModule module;

    private HomeRankRunnable(HomeRankModule homeRankModule) {
        this.module = homeRankModule;
    }

    public static Action create(HomeRankModule homeRankModule) {
        return new HomeRankRunnable(homeRankModule);
    }

    @Override
    public final void run() {
        this.module.ftype.callMore(this.module);
    }
}
