/*
 * A stateless singleton consumer for COUNTRY_MV modules: it casts the argument to HomeRankModule
 * and passes it to openCountryMvRank, and other types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class HomeCountryMvAction
    implements
        Consumer {

    private static final HomeCountryMvAction instance = new HomeCountryMvAction();


    private HomeCountryMvAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object module) {
        HomeRankModule.Type.openCountryMvRank((HomeRankModule) module);
    }
}
