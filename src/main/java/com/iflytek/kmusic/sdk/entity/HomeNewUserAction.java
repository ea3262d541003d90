/*
 * A stateless singleton consumer for NEW_USER modules: it casts the argument to HomeRankModule and
 * passes it to openNewUserRank, and other types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class HomeNewUserAction
    implements
        Consumer {

    private static final HomeNewUserAction instance = new HomeNewUserAction();


    private HomeNewUserAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object module) {
        HomeRankModule.Type.openNewUserRank((HomeRankModule) module);
    }
}
