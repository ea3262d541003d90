/*
 * A stateless singleton consumer that casts its argument to BannerInfo and passes it to
 * BannerInfo.Type.openBannerHtml; any other argument type throws ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class BannerHtmlAction
    implements
        Consumer {

    private static final BannerHtmlAction instance = new BannerHtmlAction();


    private BannerHtmlAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object banner) {
        BannerInfo.Type.openBannerHtml((BannerInfo) banner);
    }
}
