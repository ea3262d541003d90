/*
 * A stateless singleton consumer for HOT_BOY_MVS modules: it casts the argument to HomeRankModule
 * and passes it to openHotBoyRank, and other types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class HomeHotBoyAction
    implements
        Consumer {

    private static final HomeHotBoyAction instance = new HomeHotBoyAction();


    private HomeHotBoyAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object module) {
        HomeRankModule.Type.openHotBoyRank((HomeRankModule) module);
    }
}
