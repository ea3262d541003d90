/*
 * A stateless singleton consumer for RECOMMEND_MV modules: it casts the argument to HomeRankModule
 * and passes it to openRecommendWorks, and any other argument type throws ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class HomeRecommendMvAction
    implements
        Consumer {

    private static final HomeRecommendMvAction instance = new HomeRecommendMvAction();


    private HomeRecommendMvAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object module) {
        HomeRankModule.Type.openRecommendWorks((HomeRankModule) module);
    }
}
