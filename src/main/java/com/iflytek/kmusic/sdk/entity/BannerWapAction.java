/*
 * A stateless singleton consumer for WAP banners that casts its argument to BannerInfo and hands
 * it to openBannerWap; other argument types throw ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class BannerWapAction
    implements
        Consumer {

    private static final BannerWapAction instance = new BannerWapAction();


    private BannerWapAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object banner) {
        BannerInfo.Type.openBannerWap((BannerInfo) banner);
    }
}
