/*
 * A stateless singleton consumer for HOT_GIRL_MVS modules: it casts the argument to HomeRankModule
 * and passes it to openHotGirlRank, and other types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class HomeHotGirlAction
    implements
        Consumer {

    private static final HomeHotGirlAction instance = new HomeHotGirlAction();


    private HomeHotGirlAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object module) {
        HomeRankModule.Type.openHotGirlRank((HomeRankModule) module);
    }
}
