/*
 * A stateless singleton consumer for SONG_LIST banners: it casts the argument to BannerInfo and
 * passes it to openThemeSongList, and a non-BannerInfo argument throws ClassCastException.
 */
package com.iflytek.kmusic.sdk.entity;

import com.iflytek.utils.function.Consumer;

final class BannerSongListAction
    implements
        Consumer {

    private static final BannerSongListAction instance = new BannerSongListAction();


    private BannerSongListAction() {

    }


    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public final void accept(Object banner) {
        BannerInfo.Type.openThemeSongList((BannerInfo) banner);
    }
}
